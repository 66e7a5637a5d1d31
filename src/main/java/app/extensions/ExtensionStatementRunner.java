/*
 * Inserts one URL pattern row for an extension, using the store's precompiled include statement in
 * mode 0 and its exclude statement in any other mode. Parameter 1 is the extension id and
 * parameter 2 the pattern, each bound as NULL when missing.
 */
package app.extensions;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public final class ExtensionStatementRunner implements Runnable {
    public final int mode;
    public final UserScriptStore extensionDatabase;
    public final Long id;
    public final String value;

    public ExtensionStatementRunner(UserScriptStore database, Long id, String value, int mode) {
        this.mode = mode;
        extensionDatabase = database;
        this.id = id;
        this.value = value;
    }

    @Override
    public void run() {
        int mode = this.mode;
        UserScriptStore database = this.extensionDatabase;
        Long id = this.id;
        String value = this.value;

        switch (mode) {
            case 0: {
                // The statement object is held by the store and reused, so its bindings are
                // cleared after a successful execute.
                SQLiteStatement stmt = database.insertIncludeStatement;
                // Index for the pattern parameter; both branches below set it to 2.
                int counter;
                if (id == null) {
                    stmt.bindNull(1);
                    counter = 1 + 1;
                }
                else {
                    stmt.bindLong(1, id);
                    counter = 1 + 1;
                }
                if (value == null) {
                    stmt.bindNull(counter);
                }
                else {
                    stmt.bindString(counter, value);
                }
                try {
                    stmt.execute();
                    stmt.clearBindings();
                    return;
                }
                catch (SQLiteException e) {
                    // A SQLite error is logged, and that pattern is not stored.
                    Log.e("ExtensionStatementRunner", "Failed to store include pattern", e);
                    return;
                }
            }
            default: {
                // Same steps as mode 0, against the exclude statement; any mode other than 0 ends
                // up here.
                SQLiteStatement stmt = database.insertExcludeStatement;
                int counter;
                if (id == null) {
                    stmt.bindNull(1);
                    counter = 1 + 1;
                }
                else {
                    stmt.bindLong(1, id);
                    counter = 1 + 1;
                }
                if (value == null) {
                    stmt.bindNull(counter);
                }
                else {
                    stmt.bindString(counter, value);
                }
                try {
                    stmt.execute();
                    stmt.clearBindings();
                    return;
                }
                catch (SQLiteException e) {
                    Log.e("ExtensionStatementRunner", "Failed to store exclude pattern", e);
                    return;
                }
            }
        }
    }
}
