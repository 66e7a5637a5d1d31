/*
 * Holds the closed-tab database handle, its prepared insert and delete statements, and the column
 * lists used by the query tasks. It also turns a query cursor into ClosedTab objects. Construction
 * queues a MineTraDbTask in mode 0 on the object's own serial queue instead of doing that work on
 * the caller's thread.
 */
package app.minetra;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.browser2.NavigationManager;
import app.threads.SerialQueue;
import dbutil.CursorReader;

public final class ElementDatabase {
    public static final String[] elementColumns;
    public static final String[] faviconColumns;
    public static final String[] stateColumns;
    public SQLiteDatabase database;
    public SQLiteStatement insertStatement;
    public SQLiteStatement deleteStatement;

    public final SerialQueue cache = new SerialQueue(3);

    static {
        NavigationManager manager = NavigationManager.INSTANCE;
        // The column order here must match the read order in readElements. There are seven
        // columns, and the last one, closedTime, is read and then discarded.
        elementColumns = new String[]{"_id", "name", "url", "themeColor", "userAgent", "silentUA", "closedTime"};
        faviconColumns = new String[]{"favicon"};
        stateColumns = new String[]{"state"};
    }

    public ElementDatabase() {
        this.cache.execute(new MineTraDbTask(this, 0));
    }

    public static ClosedTab[] readElements(ElementDatabase database, CursorReader reader) {
        // The array is sized from the cursor's row count before iterating, and each moveToNext
        // fills the next slot. An empty cursor gives an empty array.
        ClosedTab[] tabs = new ClosedTab[((Cursor)reader.data).getCount()];
        int index = 0;

        while(reader.moveToNext()) {
            Long id = reader.getLong();
            String name = reader.getString();
            String url = reader.getString();
            Integer themeColor = reader.getInt();
            String userAgent = reader.getString();
            Boolean silentUa = reader.getBoolean();
            // closedTime is read but not kept
            reader.getLong();
            tabs[index] = new ClosedTab(id, name, url, themeColor, userAgent, silentUa);
            ++index;
        }

        return tabs;
    }
}
