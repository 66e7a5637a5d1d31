/*
 * Runs after a save returns a row id and stores that id on the item. If the item's parent changed,
 * it reloads both the old and the new parent folder before running the caller's callback.
 */
package app.bookmark;

import app.util.ResultCallback;

public final class ItemUpdateCallback extends ResultCallback {

	public final BookmarkNode item;
	public final Runnable callback;
	public final BookmarkRepository database;
	public final boolean isNew;
	
	public ItemUpdateCallback(BookmarkNode item, Runnable callback, BookmarkRepository database, boolean isNew) {
		this.item = item;
		this.callback = callback;
		this.database = database;
		this.isNew = isNew;
	}

	/**
	 * @param result (Long)
	 */
	@Override
	public final void onResult(Object result) {
		item.remoteId = (Long) result;
		// True when at least one parent id is set and the two differ. Examples are parentId 5 with
		// localParentId 2, or one of them null while the other is not.
		if ((item.parentId != null || item.localParentId != null) &&
				(
						(item.parentId == null || !item.parentId.equals(item.localParentId)) &&
						(item.localParentId == null || !item.localParentId.equals(item.parentId))
				)) {
			database.loadFolderAsync(item.parentId).then(new ItemToggleCallback(this, 0));
			database.loadFolderAsync(item.localParentId).then(new ItemToggleCallback(this, 1));
			// Records the new parent as current, so the next save sees no move.
			item.localParentId = item.parentId;
			if (callback != null) {
				callback.run();
			}
		} else if (callback != null) {
			callback.run();
		}
	}
	
}
