/*
 * SQLite helper whose schema depends on which constructor ran. The constructor argument only picks
 * the overload and is not stored. All three databases are opened at version 1. onCreate recreates
 * the feed or closed-tab table, or creates the thumbnail table. onUpgrade rebuilds a table when
 * the old version is below 1 and then requires both versions to equal 1.
 */
package app.feed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.browser2.NavigationManager;
import app.minetra.ElementDatabase;
import app.thumbnail.ThumbnailCache;
import app.util.AppInfo;

// One helper for rss.db, closedtab.db and thumbnail.db, selected by kind
public final class TopicsDatabaseHelper extends SQLiteOpenHelper {
    /**
     * 0 for the feed database, 1 for closed tabs and 2 for thumbnails; the switches below treat
     * any value other than 0 or 1 as thumbnails.
     */
    public final int kind;

    public TopicsDatabaseHelper(TopicsStore store) {
        super(AppInfo.appContext, "rss.db", null, 1);
        this.kind = 0;
    }

    public TopicsDatabaseHelper(ElementDatabase elementDatabase) {
        super(AppInfo.appContext, "closedtab.db", null, 1);
        this.kind = 1;
    }

    public TopicsDatabaseHelper(ThumbnailCache thumbnailCache) {
        super(AppInfo.appContext, "thumbnail.db", null, 1);
        this.kind = 2;
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        String str;
        String tableName;
        switch (this.kind) {
            case 0: {
                String[] strArr = TopicsStore.FEED_COLUMNS;
                tableName = "feed";
                // The first nine columns match TopicsStore.FEED_COLUMNS and the last two match
                // ENTRY_COLUMNS. Renaming a column means changing those arrays too.
                str = "CREATE TABLE ".concat("feed").concat(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,feedurl TEXT,pageurl TEXT,touch_icon BLOB,logo BLOB,favicon BLOB,bgcolor INTEGER,pc_ua INTEGER,entries TEXT,entries_update_time INTEGER);");
                // Dropping first lets onCreate succeed even if a table of that name already
                // exists.
                sQLiteDatabase.execSQL("DROP TABLE IF EXISTS ".concat(tableName));
                sQLiteDatabase.execSQL(str);
                return;
            }
            case 1: {
                String[] strArr2 = ElementDatabase.elementColumns;
                str = "CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,url TEXT,themeColor INTEGER,userAgent TEXT,silentUA INTEGER,closedTime INTEGER,favicon BLOB,state BLOB);";
                tableName = "elements";
                sQLiteDatabase.execSQL("DROP TABLE IF EXISTS ".concat(tableName));
                sQLiteDatabase.execSQL(str);
                return;
            }
            default: {
                // url is UNIQUE NOT NULL, so inserting a second row for the same URL, or a row
                // with a null URL, fails.
                sQLiteDatabase.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT UNIQUE NOT NULL,thumbnail_for_most_visited BLOB,update_time INTEGER);");
                return;
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        switch (this.kind) {
            case 0:
                // Any old version below 1 wipes and recreates the table, losing stored feeds and
                // cached entries.
                if (oldVersion < 1) {
                    String[] strArr = TopicsStore.FEED_COLUMNS;
                    sQLiteDatabase.execSQL("DROP TABLE IF EXISTS feed");
                    sQLiteDatabase.execSQL("CREATE TABLE feed (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,feedurl TEXT,pageurl TEXT,touch_icon BLOB,logo BLOB,favicon BLOB,bgcolor INTEGER,pc_ua INTEGER,entries TEXT,entries_update_time INTEGER);");
                    oldVersion = 1;
                }
                // Any result other than both versions equal to 1 throws, which aborts opening the
                // database.
                if (oldVersion != newVersion || newVersion != 1) {
                    throw new RuntimeException("oldVersion != newVersion || newVersion != DB_VERSION_CURRENT");
                }
                return;
            case 1:
                // The closed-tab database has no upgrade steps.
                return;
            default:
                if (oldVersion < 1) {
                    sQLiteDatabase.execSQL("DROP TABLE IF EXISTS elements");
                    oldVersion = 1;
                    sQLiteDatabase.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT UNIQUE NOT NULL,thumbnail_for_most_visited BLOB,update_time INTEGER);");
                }
                if (oldVersion != newVersion || newVersion != 1) {
                    // The thumbnail database reports a version mismatch through
                    // NavigationManager.fail instead of throwing.
                    NavigationManager.fail("oldVersion != newVersion || newVersion != DB_VERSION_CURRENT");
                    return;
                }
                return;
        }
    }

    private final void migrateDatabase(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
    }
}
