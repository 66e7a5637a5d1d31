/*
 * Saves a history item in two steps through FaviconRepo's prepared statements and returns its row
 * id. First, when a bitmap and a non-empty url are given, the favicon is written as PNG bytes to
 * the favicon table. It updates the row for that url if one exists and inserts a new row
 * otherwise. Then the item row is either inserted, which also registers it in the repo's id cache
 * and url map, or updated by its existing id.
 */
package app.minetra;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.util.AppUtils;
import dbutil.CursorReader;

import java.util.concurrent.Callable;

public final class SaveEntryTask implements Callable {
    public final FaviconRepo owner;
    public final Bitmap bitmap;
    public final String url;
    public final Long elementId;
    public final String title;
    public final Boolean settled;
    public final Long firstVisitTime;
    public final Long lastUpdateTime;
    public final Integer updateCount;
    public final HistoryItem entry;

    public SaveEntryTask(FaviconRepo owner, Bitmap b, String url, Long el, String title, Boolean s, Long fv, Long lu, Integer uc, HistoryItem item) {
        this.owner = owner;
        this.bitmap = b;
        this.url = url;
        this.elementId = el;
        this.title = title;
        this.settled = s;
        this.firstVisitTime = fv;
        this.lastUpdateTime = lu;
        this.updateCount = uc;
        this.entry = item;

    }

    @Override
    public final Object call() {
        final HistoryItem historyItem = this.entry;
        final String url = this.url;
        final FaviconRepo repo = this.owner;
        final Bitmap bitmap = this.bitmap;
        if (bitmap != null && !TextUtils.isEmpty(url)) {
            // update the stored favicon when one exists for this url, else insert it
            boolean equals = false;
            if (!TextUtils.isEmpty(url)) {
                // This lookup decides between the two favicon statements; an error reading the
                // column counts as no match.
                final Cursor query = repo.database.query("favicon", new String[]{"fav_url"}, "fav_url=?", new String[]{url}, null, null, null);
                if (query.moveToNext()) {
                    String string = null;
                    try {
                        string = query.getString(0);
                    }
                    catch (Exception ex) {}
                    equals = TextUtils.equals((CharSequence)url, (CharSequence)string);
                }
                query.close();
            }
            SQLiteStatement sqLiteStatement;
            if (equals) {
                sqLiteStatement = repo.faviconUpdateStatement;
            }
            else {
                sqLiteStatement = repo.faviconInsertStatement;
            }
            // Both favicon statements take the PNG blob at position 1 and the url at position 2. A
            // failing execute is swallowed, and the item row is still written afterwards.
            sqLiteStatement.bindBlob(1, AppUtils.bitmapToPngBytes(bitmap));
            if (url == null) {
                sqLiteStatement.bindNull(2);
            }
            else {
                sqLiteStatement.bindString(2, url);
            }
            try {
                sqLiteStatement.execute();
                sqLiteStatement.clearBindings();
            }
            catch (SQLiteException ex2) {}
        }
        Long elementId = this.elementId;
        CursorReader writer;
        if ( elementId == null) {
            writer = new CursorReader(repo.insertStatement);
        }
        else {
            writer = new CursorReader(repo.updateStatement);
        }
        // The same six values are bound in the same order for both statements, and an update adds
        // the id as a seventh parameter.
        writer.bindString(this.title);
        writer.bindString(url);
        writer.bindBoolean(this.settled);
        writer.bindLong(this.firstVisitTime);
        writer.bindLong(this.lastUpdateTime);
        writer.bindInt(this.updateCount);
        try {
            if (elementId == null) {
                // If the insert throws, elementId stays null, nothing is cached, and null is
                // returned. A failed update still returns the given id.
                elementId = writer.executeInsert();
                repo.cache.put((Long)elementId, historyItem);
                repo.byUrl.put(url, historyItem);
            }
            else {
                writer.bindLong(elementId);
                writer.executeUpdate();
            }
        }
        catch (SQLiteException ex3) {}
        return elementId;
    }
}
