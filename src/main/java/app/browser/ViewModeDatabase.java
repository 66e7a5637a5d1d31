/*
 * Owns the elements table of view-mode rules, each holding a URL pattern, a target app package and
 * activity, a user agent, a score, timestamps and an enabled flag. The constructor queues setup
 * work on the executor, and backup checks, backup writes and pattern lookups are also submitted
 * there; isUsable and writeTo wait for their result. openDatabase compiles the three shared
 * statements used to write rows, seeds default rules when the helper reports a newly created
 * table, and rebuilds the table when opening throws an SQLException. readRows turns a cursor into
 * LinkTarget objects and reuses objects kept in cache, keyed by row id.
 */
package app.browser;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import app.autofill.CallableTask;
import app.autofill.FileTask;
import app.backup.BackupHandler;
import app.bookmark.DatabaseHelper;
import app.browser2.NavigationManager;
import app.ui.TaskRunner;
import app.util.AppInfo;

import app.async.AsyncTask2;
import app.threads.SerialQueue;
import dbutil.CursorReader;

import java.io.File;

public final class ViewModeDatabase implements BackupHandler {

    /**
     * This order must match the read sequence in readRows, which fetches columns strictly by
     * position.
     */
    public static final String[] COLUMNS = new String[] {"_id", "url_pattern", "original_url",
            "matching_type", "user_agent", "app_package", "app_activity", "score", "add_time",
            "update_time", "enabled"};

    /**
     * Each entry holds the URL pattern, app package, app activity, an enable marker and a user
     * agent. All six entries shown have null at indexes 3 and 4, so the seeded rules start
     * disabled with no user agent.
     */
    public static final String[][] DEFAULT_ELEMENTS;

    public final SerialQueue executor = new SerialQueue(3);
    /**
     * This field and the three statements below stay null until openDatabase succeeds, and they
     * are replaced each time it tries again.
     */
    public SQLiteDatabase database;
    public SQLiteStatement insertStatement;
    public SQLiteStatement updateStatement;
    public SQLiteStatement deleteStatement;
    /**
     * Maps row id to LinkTarget. It is cleared at the start of every open attempt and after a
     * rebuild, so no object survives from a failed attempt.
     */
    public final CursorReader cache = new CursorReader(4, (byte) 0);

    static {
        // Touches NavigationManager so that its class is initialized.
        NavigationManager instance = NavigationManager.INSTANCE;
        DEFAULT_ELEMENTS =
                (new String[][]{{"*://maps.google.com/*", "com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity", null, null}, {
                        "*://maps.google.co.jp/*", "com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity", null, null
                }, {"*://www.youtube.com/*watch*v=*", "com.google.android.youtube", "", null, null},
                        {"*://m.youtube.com/*watch*v=*", "com.google.android.youtube", "", null,
                                null}, {
                                "*://r.gnavi.co.jp/*", "jp.co.gnavi.activity",
                                "jp.co.gnavi.activity.GourmetNavigationActivity", null, null
                        }, {
                                "*://mobile.gnavi.co.jp/*", "jp.co.gnavi.activity",
                                "jp.co.gnavi.activity.GourmetNavigationActivity", null, null
                        }});
    }

    public ViewModeDatabase() {
        // Only queues the setup work and returns; callers must go through the executor if they
        // need the setup to have finished.
        executor.execute(new TaskRunner(1, this));
    }

    /**
     * Loops until the table opens, rebuilding it after a failed attempt. It returns once the open
     * succeeds, or when the database object was never set, which leaves nothing to rebuild.
     */
    public static void openDatabase(ViewModeDatabase viewModeDatabase) {
        CursorReader cursorReader = viewModeDatabase.cache;
        // On failure the table is rebuilt and opening is tried again.
        while (true) {
            cursorReader.clear();
            DatabaseHelper helper = null;
            try {
                helper = new DatabaseHelper(viewModeDatabase);
                viewModeDatabase.database = helper.getWritableDatabase();
                viewModeDatabase.insertStatement = viewModeDatabase.database.compileStatement("INSERT INTO elements (url_pattern,original_url,matching_type,user_agent,app_package,app_activity,score,add_time,update_time,enabled) VALUES (?,?,?,?,?,?,?,?,?,?);");
                viewModeDatabase.updateStatement = viewModeDatabase.database.compileStatement("UPDATE elements SET url_pattern=?,original_url=?,matching_type=?,user_agent=?,app_package=?,app_activity=?,score=?,add_time=?,update_time=?,enabled=? WHERE _id=? ;");
                viewModeDatabase.deleteStatement = viewModeDatabase.database.compileStatement("DELETE FROM elements WHERE _id=? ;");
                // The defaults are written only on the attempt where the helper reports that it
                // created the table; each is built with a null id, so it becomes a new row.
                if (helper.created)
                    for (String[] defaultElements : DEFAULT_ELEMENTS) {
                        Boolean enabled;
                        // Any non-null marker enables the rule, whatever its text.
                        if (defaultElements[3] != null) {
                            enabled = true;
                        } else {
                            enabled = false;
                        }
                        // Passing the user agent through normalizeUserAgent lets a marked default
                        // resolve to the current built-in agent.
                        LinkTarget linkTarget = new LinkTarget(null, defaultElements[0], null, "BY_CUSTOM", normalizeUserAgent(defaultElements[4]), defaultElements[1], defaultElements[2], null, null, null, enabled);
                        linkTarget.save(viewModeDatabase);
                    }
                return;
            } catch (SQLException ignored) {
                // If getWritableDatabase itself threw, database is null, nothing is rebuilt, and
                // opening stops.
                SQLiteDatabase db = viewModeDatabase.database;
                // The table is dropped and recreated, then the database is closed and nulled. The
                // next pass of the loop reopens it and compiles fresh statements against the new
                // table.
                if (db != null) {
                    db.execSQL("DROP TABLE IF EXISTS elements");
                    db.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,url_pattern TEXT NOT NULL,original_url TEXT,matching_type TEXT,user_agent TEXT,app_package TEXT,app_activity TEXT,score INTEGER,add_time INTEGER,update_time INTEGER,enabled INTEGER);");
                    cursorReader.clear();
                    viewModeDatabase.database.close();
                    viewModeDatabase.database = null;
                }
                if (helper != null) {
                    helper.close();
                }
                if (db == null) {
                    return;
                }
            }
        }
    }

    /**
     * The PC marker is checked first, and the marker may appear anywhere in the value. Null or
     * empty values come back unchanged. For example, "abc (PC_USER_AGENT_RALNENO)" becomes
     * LinkTarget.getUserAgentString(1).
     */
    public static String normalizeUserAgent(String userAgent) {
        if (!TextUtils.isEmpty(userAgent) && userAgent.contains(" (PC_USER_AGENT_RALNENO)")) {
            return LinkTarget.getUserAgentString(1);
        }
        if (!TextUtils.isEmpty(userAgent) && userAgent.contains(" (CHROME_USER_AGENT_RALNENO)")) {
            return AppInfo.getUserAgent();
        }
        // Any other value, such as a custom user agent, is returned exactly as stored.
        return userAgent;
    }

    public static LinkTarget[] readRows(ViewModeDatabase viewModeDatabase, CursorReader cursorReader) {
        // The array length comes from the cursor's row count, and each moveToNext fills the next
        // slot, so an empty cursor gives an empty array.
        LinkTarget[] linkTargets = new LinkTarget[((Cursor) cursorReader.data).getCount()];
        int i = 0;
        while (cursorReader.moveToNext()) {
            int next = i + 1;
            // Each getter reads the next column in COLUMNS order; reordering these calls shifts
            // every value into the wrong field.
            Long id = cursorReader.getLong();
            String urlPattern = cursorReader.getString();
            String originalUrl = cursorReader.getString();
            String matchingType = cursorReader.getString();
            // Normalizing here means a marked built-in agent is returned as the current built-in
            // string rather than the stored one.
            String userAgent = normalizeUserAgent(cursorReader.getString());
            String appPackage = cursorReader.getString();
            String appActivity = cursorReader.getString();
            Long score = cursorReader.getLong();
            Long addTime = cursorReader.getLong();
            Long updateTime = cursorReader.getLong();
            Boolean enabled = cursorReader.getBoolean();
            CursorReader cursorReader2 = viewModeDatabase.cache;

            // A cached object wins: when one exists, the values just read from the row are
            // discarded, and the returned element holds the cached object's state.
            LinkTarget linkTarget = (LinkTarget) cursorReader2.get(id);
            if (linkTarget == null) {
                linkTarget = new LinkTarget(id, urlPattern, originalUrl, matchingType, userAgent, appPackage, appActivity, score, addTime, updateTime, enabled);
                cursorReader2.put(id, linkTarget);
            }
            linkTargets[i] = linkTarget;
            i = next;
        }
        return linkTargets;
    }

    @Override
    public final boolean isUsable(File dbFile) {
        // Blocks the calling thread until the executor finishes the check on dbFile.
        return (Boolean) executor.submit(new CallableTask(this, 12, dbFile)).get();
    }

    @Override
    public final String getLabel() {
        return "viewmodes";
    }

    @Override
    public final boolean writeTo(File destination, ContentResolver resolver, Uri uri) {
        // Blocks until the executor has finished writing the backup.
        return (Boolean) executor.submit(new FileTask(this, destination, resolver, uri, 4)).get();
    }

    public final AsyncTask2 getElementByPattern(String urlPattern) {
        // Does not block: the lookup runs on the executor, and the caller receives the AsyncTask2
        // to get the result.
        return executor.submit(new CallableTask(this, 13, urlPattern));
    }
}
