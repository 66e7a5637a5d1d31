package app.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.thumbnail.ThumbnailCache;
import app.thumbnail.ThumbnailEntry;

import java.util.concurrent.Callable;

/**
 * Writes the entry's bitmap to thumbnail.db with the given update time: a new row for url when id
 * is null (replacing a row of that url), else an update of row id. Returns the row id, or null when
 * the row could not be written.
 */
public final class SaveThumbnailTask implements Callable<Long> {
    public final ThumbnailCache cache;
    public final Long id;
    public final String url;
    public final ThumbnailEntry entry;
    public final Long time;

    public SaveThumbnailTask(ThumbnailCache cache, Long id, String url, ThumbnailEntry entry, Long time) {
        this.cache = cache;
        this.id = id;
        this.url = url;
        this.entry = entry;
        this.time = time;
    }

    @Override
    public final Long call() {
        ContentValues values = new ContentValues();
        values.put("thumbnail_for_most_visited", AppUtils.bitmapToPngBytes(entry.bitmap));
        values.put("update_time", time);
        if (id == null) {
            values.put("url", url);
            long rowId = cache.database.insertWithOnConflict("elements", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1) {
                return null;
            }
            cache.entries.put(url, entry);
            return rowId;
        }
        int updated = cache.database.update("elements", values, "_id=?", new String[]{String.valueOf(id)});
        if (updated == 0) {
            return null;
        }
        return id;
    }
}
