package data;

import java.util.concurrent.Callable;

import app.browser.LinkTarget;
import app.browser.ViewModeDatabase;

import dbutil.CursorReader;

/**
 * A query run on the view-mode database's queue, picked by kind. Kind 1 reads the rule whose row
 * id is id, or null when there is none.
 */
public final class DatabaseTask implements Callable {
    public final ViewModeDatabase database;
    public final long id;
    public final int kind;

    public DatabaseTask(ViewModeDatabase database, long id, int kind) {
        this.database = database;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 1: {
                CursorReader reader = new CursorReader(database.database.query("elements", ViewModeDatabase.COLUMNS,
                        "_id=?", new String[]{String.valueOf(id)}, null, null, null));
                LinkTarget[] rules = ViewModeDatabase.readRows(database, reader);
                reader.close();
                return rules.length == 0 ? null : rules[0];
            }
            default:
                throw new IllegalStateException("DatabaseTask kind " + kind);
        }
    }
}
