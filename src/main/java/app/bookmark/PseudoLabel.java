/*
 * Defines a synthetic label that is never stored. Its kind selects a fixed GUID and title.
 * queryChildren loads bookmarks through the repository executor with loader code 3 for kind 0 and
 * 4 for any other kind. Both save paths report a failure instead of writing anything.
 */
package app.bookmark;

import app.async.AsyncTask2;
import app.browser2.NavigationManager;

public final class PseudoLabel extends LabelItem {
	
	public int kind;
	
	public PseudoLabel(int kind) {
		// Kind 1 gets one fixed GUID and title pair; every other kind gets the other pair.
		this(
				kind == 1 ? "{451F7E52-9303-4E50-A5F3-9417E98E8AD0}" : "{A92EE00C-1090-4902-823C-6B157A87FE17}",
				kind == 1 ? "PSEUDO_UNLABELED_LABEL" : "PSEUDO_ALL_ITEMS_LABEL"
		);
		// Assigned after the delegated constructor runs. A caller using the two-argument
		// constructor leaves kind at 0.
		this.kind = kind;
	}
	
	public PseudoLabel(String guid, String title) {
		super(null, guid, title, null, null, null, null, null, Boolean.TRUE, null, null, null, null, null);
	}
	
	@Override
	public AsyncTask2 queryChildren() {
		switch (kind) {
		case 0: {
			BookmarkRepository database = AppDatabases.database;
			return database.executor.submit(new BookmarkDataLoader(database, 3));
		}
		default: {
			BookmarkRepository database = AppDatabases.database;
			return database.executor.submit(new BookmarkDataLoader(database, 4));
		}
		}
	}
	
	@Override
	public void save(BookmarkRepository repository, boolean shouldCommit) {
		// Pseudo labels have no row in the database, so any save attempt goes to
		// NavigationManager.fail.
		NavigationManager.fail("Bookmark pseudo element couldn't be committed");
	}
	
	@Override
	public void saveWithoutCallback(boolean shouldCommit) {
		NavigationManager.fail("Bookmark pseudo element couldn't be committed");
	}
	
}
