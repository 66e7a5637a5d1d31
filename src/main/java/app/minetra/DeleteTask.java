/*
 * Runs one of five single-row actions by id, picked by the mode given at construction, with the
 * owner object cast to the type that mode expects. Four branches delete a row through the owner's
 * prepared delete statement, and some of them also drop matching in-memory cache entries. The
 * remaining branch opens an editor for the id instead. Each statement belongs to its owner and is
 * reused, so every branch binds the id, executes, then clears the bindings to leave the statement
 * ready for the next caller.
 */
package app.minetra;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import app.bookmark.ItemLongClickListener;
import app.browser.ViewModeDatabase;
import app.browser.ViewModeManageFragment;
import app.extensions.UserScriptStore;
import dbutil.CursorReader;

/**
 * The owner must match the mode: ElementDatabase for 0, FaviconRepo for 1, UserScriptStore for 2,
 * an ItemLongClickListener whose host is a ViewModeManageFragment for 3, and ViewModeDatabase for
 * any other value. A mismatch fails with ClassCastException in run.
 */
public final class DeleteTask implements Runnable {
    public final int mode;
    public final Object owner;
    public final long elementId;


    public DeleteTask(final Object owner, final long elementId, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.elementId = elementId;
    }

    @Override
    public final void run() {
        final int signal = this.mode;
        final long elementId = this.elementId;

        final Object listener = this.owner;
        switch (signal) {
            case 0: {
                final SQLiteStatement updateStatement = ((ElementDatabase) listener).deleteStatement;
                // Parameter 1 is the row id. Nothing is caught in this branch, so an
                // SQLiteException from execute propagates out of run.
                updateStatement.bindLong(1, elementId);
                updateStatement.execute();
                updateStatement.clearBindings();
                return;
            }
            case 1: {
                final FaviconRepo repo = (FaviconRepo) listener;
                final SQLiteStatement deleteStatement = repo.deleteStatement;
                deleteStatement.bindLong(1, elementId);
                deleteStatement.execute();
                deleteStatement.clearBindings();
                final CursorReader cache = repo.cache;
                // After the row is deleted, the item is looked up in the id cache so that its url
                // can remove the second, url-keyed entry too. If the id was never cached, both
                // maps are left alone.
                final HistoryItem historyItem = (HistoryItem) cache.get(elementId);
                if (historyItem != null) {
                    cache.remove(elementId);
                    repo.byUrl.remove(historyItem.url);
                    return;
                }
                return;
            }

            case 2: {
                final UserScriptStore userScriptStore = (UserScriptStore) listener;
                final SQLiteStatement deleteElementStatement = userScriptStore.deleteElementStatement;
                final CursorReader elementCache = userScriptStore.elementCache;
                deleteElementStatement.bindLong(1, elementId);
                try {
                    deleteElementStatement.execute();
                    deleteElementStatement.clearBindings();
                } catch (SQLiteException e) {
                    deleteElementStatement.clearBindings();
                    return;
                }
                // The cache entry is removed only after the delete succeeded.
                if (elementCache.get(elementId) != null) {
                    elementCache.remove(elementId);
                    return;
                }
                return;
            }
            case 3: {
                final ViewModeManageFragment fragment = (ViewModeManageFragment) ((ItemLongClickListener) listener).host;
                // openEditor takes a boxed Long, so the primitive id is boxed here.
                final Long n2 = elementId;
                fragment.openEditor(n2);
                return;
            }
            default: {
                final ViewModeDatabase viewModeDatabase = (ViewModeDatabase) listener;
                final SQLiteStatement deleteStatement2 = viewModeDatabase.deleteStatement;
                final CursorReader cache2 = viewModeDatabase.cache;
                deleteStatement2.bindLong(1, elementId);
                try {
                    deleteStatement2.execute();
                    deleteStatement2.clearBindings();
                } catch (SQLiteException e2) {
                    deleteStatement2.clearBindings();
                    return;
                }
                // This follows the same order as case 2: the cache is touched only after execute
                // returned without an exception.
                if (cache2.get(elementId) != null) {
                    cache2.remove(elementId);
                }
            }
        }
    }
}
