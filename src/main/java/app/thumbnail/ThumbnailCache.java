package app.thumbnail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.LruCache;

import app.autofill.CallableTask;
import app.autofill.FileTask;
import app.backup.BackupHandler;
import app.feed.TopicsDatabaseHelper;
import app.threads.SerialQueue;

import java.io.File;

/**
 * The page thumbnails of thumbnail.db, one row per url (table elements: url, PNG blob, update
 * time). All database work runs on executor. Entries read or saved stay cached by url, so a later
 * save of the same url updates its row.
 */
public final class ThumbnailCache implements BackupHandler {
    public static final ThumbnailCache instance = new ThumbnailCache();

    public final SerialQueue executor = new SerialQueue(3);
    public SQLiteDatabase database;
    public final LruCache<String, ThumbnailEntry> entries = new LruCache<>(32);

    public ThumbnailCache() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                open(ThumbnailCache.this, null);
            }
        });
    }

    /**
     * Opens thumbnail.db through helper, or a new helper when null, and keeps the 200 rows updated
     * last. The cached entries are dropped: after a restore their ids may name other rows.
     */
    public static void open(ThumbnailCache cache, TopicsDatabaseHelper helper) {
        if (helper == null) {
            helper = new TopicsDatabaseHelper(cache);
        }
        cache.database = helper.getWritableDatabase();
        cache.database.execSQL("DELETE FROM elements WHERE _id NOT IN (SELECT _id FROM elements ORDER BY update_time DESC LIMIT 200);");
        cache.entries.evictAll();
    }

    /** The entry of exactly this url, or null. Runs on executor. */
    public static ThumbnailEntry find(ThumbnailCache cache, String url) {
        if (url == null) {
            return null;
        }
        ThumbnailEntry entry = cache.entries.get(url);
        if (entry == null) {
            Cursor cursor = cache.database.query("elements", new String[]{"_id", "thumbnail_for_most_visited"},
                    "url=?", new String[]{url}, null, null, null);
            if (cursor.moveToNext()) {
                entry = new ThumbnailEntry(cursor.getLong(0), url, cursor.isNull(1) ? null : cursor.getBlob(1));
                cache.entries.put(url, entry);
            }
            cursor.close();
        }
        return entry;
    }

    @Override
    public final boolean isUsable(File file) {
        return (Boolean) executor.submit(new CallableTask(this, 10, file)).get();
    }

    @Override
    public final String getLabel() {
        return "thumbnails";
    }

    @Override
    public final boolean writeTo(File file, ContentResolver resolver, Uri uri) {
        return (Boolean) executor.submit(new FileTask(this, file, resolver, uri, 3)).get();
    }
}
