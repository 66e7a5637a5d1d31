/*
 * Runs one of several deferred actions on a folder fragment, selected by an action code fixed at
 * construction.
 */
package app.bookmark;

import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;

public final class FolderActionRunnable implements Runnable {
	
	public final int action;
	public final FolderFragment target;

	public FolderActionRunnable(FolderFragment target, int action) {
		this.action = action;
		this.target = target;
	}
	
	@Override
	public void run() {
		FolderFragment fragment = target;
		switch (action) {
		case 0: {
			// Pops down to the bottom stack entry before navigateTo(null); case 1 navigates
			// without touching the stack.
			while (fragment.folderStack.size() > 1) {
				fragment.folderStack.pop();
			}
			fragment.navigateTo(null);
			break;
		}
		case 1: {
			fragment.navigateTo(null);
			break;
		}
		case 2: {
			fragment.adapter.applyFilter();
			break;
		}
		default: {
			// Any other code calls finish on h() and then launches BookmarkHistoryActivity.
			fragment.h().finish();
			BookmarkHistoryActivity.launch();
			break;
		}
		}
	}
	
}
