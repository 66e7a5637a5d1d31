/*
 * Adds or removes one label-to-item link through the repository's prepared statements, then
 * requests a flush. Mode 0 inserts the link only after checking that labelId resolves to a
 * LabelItem and itemId to a BookmarkEntry. Any other mode deletes the link without those checks.
 */
package app.bookmark;

import android.database.sqlite.SQLiteStatement;

import app.browser2.NavigationManager;

public final class LabelItemTask implements Runnable {

    public LabelItemTask(BookmarkRepository db, Long labelId, Long itemId, int mode) {
        this.mode = mode;
        this.db = db;
        this.labelId = labelId;
        this.itemId = itemId;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                BookmarkRepository db = this.db;
                Long labelId = this.labelId;
                if (db.findById(labelId) instanceof LabelItem) {
                    Long itemId = this.itemId;
                    if (db.findById(itemId) instanceof BookmarkEntry) {
                        SQLiteStatement statement = db.insertLabelItemStatement;
                        // A null id is bound as SQL NULL. Both statements take the label at
                        // parameter 1 and the item at parameter 2.
                        if (labelId == null) {
                            statement.bindNull(1);
                        }
                        else {
                            statement.bindLong(1, labelId.longValue());
                        }
                        if (itemId == null) {
                            statement.bindNull(2);
                        }
                        else {
                            statement.bindLong(2, itemId.longValue());
                        }
                        statement.execute();
                        // clearBindings resets the shared statement, so its next use starts
                        // without these values.
                        statement.clearBindings();
                        db.flushAsync(true);
                        return;
                    }
                }
                // If either lookup fails, nothing is written and the failure goes to
                // NavigationManager.fail.
                NavigationManager.fail("Commiting invalid Label-Item relation");
                return;
            }
            default: {
                BookmarkRepository db = this.db;
                SQLiteStatement statement = db.deleteLabelItemStatement;
                Long labelId = this.labelId;
                if (labelId == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindLong(1, labelId.longValue());
                }

                Long itemId = this.itemId;
                if (itemId == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindLong(2, itemId.longValue());
                }

                // The delete runs even when the link does not exist; the flush is still requested.
                statement.execute();
                statement.clearBindings();
                db.flushAsync(true);
                return;
            }
        }
    }

    public final int mode;
    public final BookmarkRepository db;
    public final Long labelId;
    public final Long itemId;
}
