/*
 * Captures one item's fields at construction so the insert can run later, wherever the Callable is
 * executed, and returns the new row id as a Long.
 */
package app.feed;

import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;

import java.util.concurrent.Callable;

import dbutil.CursorReader;

/**
 * When called, inserts one feed row through owner.insertStatement.
 */
public final class StoreItemCallable implements Callable {
    public final boolean enabled;
    public final Bitmap icon;
    public final Bitmap largeIcon;
    public final int count;
    public final TopicsStore owner;
    public final String summary;
    public final String title;
    public final String url;

    public StoreItemCallable(TopicsStore topicsStore, String str, String str2, String str3, Bitmap bitmap, Bitmap bitmap2, int i, boolean z) {
        this.owner = topicsStore;
        this.title = str;
        this.url = str2;
        this.summary = str3;
        this.icon = bitmap;
        this.largeIcon = bitmap2;
        this.count = i;
        this.enabled = z;
    }

    @Override
    public final Object call() {
        // The binding calls carry no index, so their order must match the placeholders of
        // insertStatement; the fifth value is always bound as null.
        CursorReader reader = new CursorReader(this.owner.insertStatement);
        reader.bindString(this.title);
        reader.bindString(this.url);
        reader.bindString(this.summary);
        reader.bindBitmap(this.icon);
        reader.bindBlob(null);
        reader.bindBitmap(this.largeIcon);
        reader.bindInt(this.count);
        reader.bindBoolean(this.enabled);
        try {
            return reader.executeInsert();
        } catch (SQLiteException ex) {
            // A rejected insert, such as one breaking a constraint, yields 0 instead of a row id.
            return new Long(0L);
        }
    }
}
