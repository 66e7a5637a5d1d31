/*
 * Background reads for one extension id, chosen by mode: 0 returns its include patterns, 1 its
 * exclude patterns, and any other mode returns the stored extension itself, or null when no row
 * matches. Each branch closes its cursor or reader before returning.
 */
package app.extensions;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import dbutil.CursorReader;

public final class ExtensionLoader implements Callable {
    public final int mode;
    public final UserScriptStore extensionDatabase;
    /**
     * Used as element_id for the pattern tables and as _id for the elements table.
     */
    public final long id;

    public ExtensionLoader(UserScriptStore database, long id, int mode) {
        this.mode = mode;
        extensionDatabase = database;
        this.id = id;
    }

    @Override
    public Object call() {
        int mode = this.mode;
        UserScriptStore database = this.extensionDatabase;
        long id = this.id;

        // Any mode other than 0 or 1, negative ones included, loads the element row.
        switch (mode) {
            case 0: {
                Cursor cursor = database.database.query(
                        "id_include",
                        UserScriptStore.PATTERN_COLUMNS,
                        "element_id=?",
                        new String[]{String.valueOf(id)},
                        null,
                        null,
                        null
                );
                // The list is sized from the row count. A pattern that cannot be read is added as
                // null, so the list always has one entry per row.
                ArrayList patterns = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    String pattern = null;
                    try {
                        pattern = cursor.getString(0);
                    }
                    catch (Exception e) {
                    }
                    patterns.add(pattern);
                }
                cursor.close();
                return patterns;
            }
            case 1: {
                Cursor cursor = database.database.query(
                        "id_exclude",
                        UserScriptStore.PATTERN_COLUMNS,
                        "element_id=?",
                        new String[]{String.valueOf(id)},
                        null,
                        null,
                        null
                );
                // Same steps as mode 0, but reading the id_exclude table.
                ArrayList patterns = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    String pattern = null;
                    try {
                        pattern = cursor.getString(0);
                    }
                    catch (Exception e) {
                    }
                    patterns.add(pattern);
                }
                cursor.close();
                return patterns;
            }
            default: {
                Cursor cursor = database.database.query(
                        "elements",
                        UserScriptStore.ELEMENT_COLUMNS,
                        "_id=?",
                        new String[]{Long.toString(id)},
                        null,
                        null,
                        null
                );
                CursorReader reader = new CursorReader(cursor);
                // readElements turns the matching rows into ExtensionInfo objects; only the first
                // is returned, and null when the list is empty.
                ArrayList extensions = database.readElements(reader);
                reader.close();
                return extensions.size() > 0 ? (ExtensionInfo) extensions.get(0) : null;
            }
        }
    }
}
