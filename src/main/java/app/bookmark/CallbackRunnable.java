/*
 * Opens the group edit dialog with the stored action as its callback: kind 0 edits the group from
 * BookmarkRepository.createRootLabel, and any other kind edits a blank new group.
 */
package app.bookmark;

import app.autofill.BackgroundTask;
import app.browser2.NavigationManager;

public final class CallbackRunnable implements Runnable {
	public final int kind;
	public final BackgroundTask action;

	public CallbackRunnable(BackgroundTask action, int kind) {
		this.kind = kind;
		this.action = action;
	}

	@Override
	public final void run() {
		switch(kind) {
			case 0: {
				NavigationManager nav = BookmarkRepository.LOG;
				BookmarkRepository repo = AppDatabases.database;
				BookmarkRepository.createRootLabel().showEditDialog(action);
				return;
			}
			default: {
				NavigationManager nav = BookmarkRepository.LOG;
				BookmarkRepository repo = AppDatabases.database;
				// Its null remoteId makes the dialog use the create title with no delete button.
				new BookmarkGroup(null, null, "", null, null, null, null, null, Boolean.FALSE, null, null, null, null, null).showEditDialog(action);
				return;
			}
		}
	}
}
