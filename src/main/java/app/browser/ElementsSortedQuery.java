/*
 * Loads every row of the elements table, optionally sorted, and returns them as a LinkTarget array
 * built by ViewModeDatabase.readRows, which reuses objects already in the database cache.
 */
package app.browser;

import java.util.concurrent.Callable;

import dbutil.CursorReader;

public final class ElementsSortedQuery implements Callable {

    public final ViewModeDatabase database;
    /**
     * Values 1 to 8 select an ORDER BY clause; any other value leaves the rows unsorted.
     */
    public final int sortMode;

    public ElementsSortedQuery(ViewModeDatabase database, int mode) {
        this.database = database;
        this.sortMode = mode;
    }

    @Override
    public final Object call() {
        String sortOrder;
        // Sort numbers 1 to 8 (common.FileNameUtils.viewModeSortOf) pick a column and direction.
        // Any other number leaves sortOrder null, which SQLiteDatabase.query runs with no ORDER BY
        // clause.
        switch (this.sortMode - 1) {
            case 0:
                sortOrder = "add_time ASC ";
                break;
            case 1:
                sortOrder = "add_time DESC";
                break;
            case 2:
                sortOrder = "update_time ASC ";
                break;
            case 3:
                sortOrder = "update_time DESC";
                break;
            case 4:
                sortOrder = "url_pattern ASC ";
                break;
            case 5:
                sortOrder = "url_pattern DESC";
                break;
            case 6:
                // Rows with the same user agent are ordered by app package, and then by app
                // activity.
                sortOrder = "user_agent ASC , app_package ASC , app_activity ASC ";
                break;
            case 7:
                sortOrder = "user_agent DESC, app_package DESC, app_activity DESC";
                break;
            default:
                sortOrder = null;
                break;
        }

        ViewModeDatabase viewmode = this.database;
        // Uses the SQLiteDatabase opened by ViewModeDatabase.openDatabase; the null selection
        // arguments make the query return every row of the table.
        CursorReader cursorReader = new CursorReader(viewmode.database.query("elements", ViewModeDatabase.COLUMNS, null, null, null, null, sortOrder));
        LinkTarget[] linkTargets = ViewModeDatabase.readRows(viewmode, cursorReader);
        // Closed only after readRows has turned every row into an object, because those objects do
        // not depend on the cursor.
        cursorReader.close();
        return linkTargets;
    }
}
