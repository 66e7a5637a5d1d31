/*
 * One SQLiteOpenHelper subclass serves four databases: each constructor fixes the file name,
 * schema version and id, and stores the object that owns that database. SQLiteOpenHelper calls
 * onCreate for a new file and onUpgrade when the stored version is lower. Both dispatch on id,
 * either to the owner's schema code or to inline SQL. Each upgrade branch steps the old version
 * forward one migration at a time and throws unless it ends at its constructor's version.
 */
package app.feed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.extensions.UserScriptStore;
import app.util.AppInfo;
import app.websearch.suggest.SuggestionCache;
import app.minetra.FaviconRepo;

// id selects which database this helper serves
public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Set by the constructors to 0 for feed.db, 1 for history.db, 2 for slex.db and 3 for
     * search.db; onCreate and onUpgrade cast target according to it.
     */
    public final int id;
    /**
     * The owner passed to the constructor; its type has to match id, or the casts below throw
     * ClassCastException.
     */
    public final Object target;

    public DatabaseHelper(TopicManager topicManager) {
        super(AppInfo.appContext, "feed.db", null, 1);
        this.id = 0;
        this.target = topicManager;
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        switch (id) {
            case 0:
                TopicManager.recreateVisitedTable((TopicManager) target, sQLiteDatabase);
                return;
            case 1:
                FaviconRepo.createSchema((FaviconRepo) target, sQLiteDatabase, false);
                return;
            case 2:
                ((UserScriptStore) target).createTables(sQLiteDatabase);
                return;
            default:
                ((SuggestionCache) target).recreateTable(sQLiteDatabase);
                return;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        switch (id) {
            case 0:
                if (i < 1) {
                    TopicManager.recreateVisitedTable((TopicManager) target, sQLiteDatabase);
                    i = 1;
                }
                // Version 1 is the only feed.db schema, so any other old or new version ends in an
                // exception.
                if (i != i2 || i2 != 1) {
                    throw new RuntimeException("oldVersion != newVersion || newVersion != DB_VERSION_CURRENT");
                }
                return;
            case 1:
                if (i < 1) {
                    throw new RuntimeException("oldVersion < 1");
                }
                // For history.db starting at version 1, both steps run: settled is added, then
                // favicon is rebuilt, and i ends at 3.
                if (i < 2) {
                    sQLiteDatabase.execSQL("ALTER TABLE elements ADD settled INTEGER;");
                    i = 2;
                }
                if (i < 3) {
                    String[] tableNames = FaviconRepo.TABLE_NAMES;
                    sQLiteDatabase.execSQL("DROP TABLE IF EXISTS favicon");
                    sQLiteDatabase.execSQL("CREATE TABLE favicon (fav_url TEXT UNIQUE NOT NULL,fav_icon BLOB,fav_ref INTEGER);");
                    // Only url and icon are copied, so fav_ref starts as NULL; two elements rows
                    // with the same url would break the UNIQUE constraint and fail the upgrade.
                    sQLiteDatabase.execSQL("INSERT INTO favicon(fav_url,fav_icon) SELECT url, favicon FROM elements;");
                    i = 3;
                }
                if (i != 3) {
                    throw new RuntimeException("oldVersion != DB_VERSION_CURRENT");
                }
                return;
            case 2:
                if (i < 2) {
                    sQLiteDatabase.execSQL("ALTER TABLE elements ADD latest_version TEXT;");
                    sQLiteDatabase.execSQL("ALTER TABLE elements ADD latest_url TEXT;");
                    i = 2;
                }
                if (i != 2) {
                    throw new RuntimeException("oldVersion != DB_VERSION_CURRENT");
                }
                return;
            default:
                // search.db exists only as version 1, so every call that reaches here throws.
                if (i != 1) {
                    throw new RuntimeException("oldVersion != DB_VERSION_CURRENT");
                }
                return;
        }
    }

    public DatabaseHelper(UserScriptStore userScriptStore) {
        super(AppInfo.appContext, "slex.db", null, 2);
        this.id = 2;
        this.target = userScriptStore;
    }

    public DatabaseHelper(FaviconRepo faviconRepo) {
        super(AppInfo.appContext, "history.db", null, 3);
        this.id = 1;
        this.target = faviconRepo;
    }

    public DatabaseHelper(SuggestionCache suggestionCache) {
        super(AppInfo.appContext, "search.db", null, 1);
        this.id = 3;
        this.target = suggestionCache;
    }
}
