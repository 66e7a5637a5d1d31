package app.minetra;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;

import app.async.AsyncTask2;
import app.threads.SerialQueue;
import dbutil.CursorReader;

/**
 * The browsing history in history.db: one row per url in elements, and the favicons by url in
 * favicon. All database work runs on executor; BookmarkListResult kind 0 opens the file.
 */
public final class FaviconRepo {
    /** Read in this order by readElements. */
    public static final String[] ELEMENT_COLUMNS = new String[]{"_id", "title", "url", "settled", "first_visit_time",
            "visit_time", "visit_count"};
    public static final String[] FAVICON_COLUMNS = new String[]{"fav_icon"};
    /** The history rows with the favicon of their url, for queries that need both. */
    public static final String ELEMENTS_TABLE = "elements LEFT JOIN favicon ON url=fav_url";
    public static final String[] TABLE_NAMES = new String[]{"elements", "favicon"};

    public final SerialQueue executor = new SerialQueue(3);
    /** Row id to HistoryItem, and url to the same HistoryItem. */
    public final CursorReader cache = new CursorReader(4, (byte) 0);
    public final CursorReader byUrl = new CursorReader(4, (byte) 0);

    public SQLiteDatabase database;
    public SQLiteStatement insertStatement;
    public SQLiteStatement updateStatement;
    public SQLiteStatement deleteStatement;
    public SQLiteStatement faviconInsertStatement;
    public SQLiteStatement faviconUpdateStatement;

    public FaviconRepo() {
        executor.execute(new BookmarkListResult(this, 0));
    }

    /**
     * Drops and recreates the history table, and the favicon table too unless keepFavicons. The
     * caches are emptied because their items no longer match any row.
     */
    public static void createSchema(FaviconRepo repo, SQLiteDatabase db, boolean keepFavicons) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAMES[0]);
        db.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,url TEXT,settled INTEGER,first_visit_time INTEGER,visit_time INTEGER,visit_count INTEGER);");
        if (!keepFavicons) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAMES[1]);
            db.execSQL("CREATE TABLE favicon (fav_url TEXT UNIQUE NOT NULL,fav_icon BLOB,fav_ref INTEGER);");
        }
        repo.cache.clear();
        repo.byUrl.clear();
    }

    /**
     * Rows already cached give their cached item; others are read in ELEMENT_COLUMNS order and
     * cached by id and url. The favicon is left for HistoryItem.getFavicon to load.
     */
    public static HistoryItem[] readElements(FaviconRepo repo, CursorReader reader) {
        HistoryItem[] items = new HistoryItem[((Cursor) reader.data).getCount()];
        int index = 0;
        while (reader.moveToNext()) {
            Long id = reader.getLong();
            HistoryItem item = (HistoryItem) repo.cache.get(id);
            if (item == null) {
                item = new HistoryItem(id, reader.getString(), reader.getString(), null, reader.getBoolean(),
                        reader.getLong(), reader.getLong(), reader.getInt());
                repo.cache.put(id, item);
                repo.byUrl.put(item.url, item);
            }
            items[index++] = item;
        }
        return items;
    }

    /** The history item of exactly this url, or null. */
    public final AsyncTask2 findByUrl(String url) {
        return executor.submit(new FaviconTask(this, url, 1));
    }

    /**
     * Records a visit of url with its title and, when given, its icon. A redirected load also
     * keeps the icon for the address first asked for (originalUrl); a new row for it is not settled,
     * so it stays out of the history list.
     */
    public final void save(String title, String url, String originalUrl, Bitmap icon) {
        record(title, url, Boolean.TRUE, icon);
        if (originalUrl != null && originalUrl.length() != 0 && !originalUrl.equals(url)) {
            record(title, originalUrl, Boolean.FALSE, icon);
        }
    }

    private void record(String title, String url, Boolean settled, Bitmap icon) {
        HistoryItem item = (HistoryItem) findByUrl(url).get();
        if (item == null) {
            item = new HistoryItem(null, title, url, null, settled, null, null, null);
        } else {
            item.title = title;
        }
        item.setThumbnail(icon);
    }
}
