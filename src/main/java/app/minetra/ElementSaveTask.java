/*
 * Writes one row through a prepared statement and returns its id, for one of two stores chosen by
 * the constructor used. The closed-tab constructor sets mode 0: call binds the tab fields, its
 * thumbnail and a Java-serialized TabHistory, then inserts. The suggestion constructor sets mode
 * 1: call either inserts a new entry and registers it in the cache's id and word maps, or updates
 * an existing entry by id. Both modes share the same fields, so the type held in settledFlag,
 * thumbnail and entry depends on the mode.
 */
package app.minetra;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;

import app.util.AppUtils;
import app.websearch.suggest.SuggestionCache;
import app.websearch.suggest.SuggestionEntry;
import dbutil.CursorReader;

import com.seldetra.ralneno.tab.TabHistory;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.Callable;

public final class ElementSaveTask implements Callable {
    public final Long elementId;
    public final int mode;
    public final Object source;
    public final String title;
    public final String url;
    public final Integer count;
    public final String faviconUrl;
    /**
     * Holds a Boolean in mode 0 and the first Long value in mode 1.
     */
    public final Object settledFlag;
    /**
     * Holds a Bitmap in mode 0 and the second Long value in mode 1.
     */
    public final Object thumbnail;
    public final Object entry;

    public ElementSaveTask(ElementDatabase paramSQLiteDatabase, String title, String url, Integer count, String faviconUrl, Boolean settledFlag, Long elementId, Bitmap thumbnail, TabHistory tabHistory) {
        this.mode = 0;
        this.source = paramSQLiteDatabase;
        this.title = title;
        this.url = url;
        this.count = count;
        this.faviconUrl = faviconUrl;
        this.settledFlag = settledFlag;
        this.elementId = elementId;
        this.thumbnail = thumbnail;
        this.entry = tabHistory;
    }

    /**
     * The argument-to-field mapping differs from the other constructor. Word goes to title, text
     * to url, extra to faviconUrl, and the two Longs go to settledFlag and thumbnail, which is the
     * order call binds them in.
     */
    public ElementSaveTask(SuggestionCache suggestionCache, Long elementId, String word, String text, String extra, Long firstLong, Long secondLong, Integer count, SuggestionEntry suggestionEntry) {
        this.mode = 1;
        this.source = suggestionCache;
        this.elementId = elementId;
        this.title = word;
        this.url = text;
        this.faviconUrl = extra;
        this.settledFlag = firstLong;
        this.thumbnail = secondLong;
        this.count = count;
        this.entry = suggestionEntry;
    }

    @Override
    public final Object call() {
        int mode = this.mode;
        Long elementId = this.elementId;
        String faviconUrl = this.faviconUrl;
        String title = this.title;
        String url = this.url;
        Integer count = this.count;
        Object thumbnail = this.thumbnail;
        Object settledFlag = this.settledFlag;
        Object source = this.source;
        Object entryObj = this.entry;
        Long resultId = null;

        CursorReader cursor;
        Bitmap bitmap;
        Boolean settled;
        byte[] blobData;
        switch(mode) {
            case 0:
                // closed tab element, the serialized tab history is bound last
                cursor = new CursorReader(((ElementDatabase)source).insertStatement);
                // The binding order fixes the parameter positions. Title, url, count, faviconUrl,
                // settled, elementId and the thumbnail take seven consecutive positions, and the
                // history blob takes the one after them.
                cursor.bindString(title);
                cursor.bindString(url);
                cursor.bindInt(count);
                cursor.bindString(faviconUrl);
                settled = (Boolean)settledFlag;
                cursor.bindBoolean(settled);
                cursor.bindLong(elementId);
                bitmap = (Bitmap)thumbnail;
                cursor.bindBitmap(bitmap);
                TabHistory history = (TabHistory)entryObj;
                char[] chars = AppUtils.ALPHANUMERIC_UNDERSCORE_CHARS;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                blobData = null;

                // the blob stays null when writing or closing the stream fails
                try {
                    // The finally block closes the object stream whether or not writeObject
                    // succeeded.
                    ObjectOutputStream oos = new ObjectOutputStream(baos);
                    byte[] serialized = null;

                    try {
                        oos.writeObject(history);
                        serialized = baos.toByteArray();
                    } catch (Exception writeError) {
                    } finally {
                        oos.close();
                    }
                    blobData = serialized;
                } catch (Exception streamError) {
                }

                // The blob is bound directly on the underlying statement at the reader's current
                // position. The position is then advanced by hand so it stays in step with the
                // earlier bind calls.
                SQLiteStatement sqlStmt = (SQLiteStatement) cursor.data;
                int bindIndex = cursor.index;
                cursor.index = bindIndex + 1;

                if (blobData == null) {
                    // A missing blob is bound as SQL NULL rather than skipped, so the parameter
                    // count stays the same.
                    sqlStmt.bindNull(bindIndex);
                } else {
                    sqlStmt.bindBlob(bindIndex, blobData);
                }

                try {
                    resultId = cursor.executeInsert();
                } catch (SQLiteException insertError) {
                    // An insert failure is caught here, and 0 is returned as the id.
                    resultId = 0L;
                }

                return resultId;
            default:
                // suggestion entry: insert when it has no id yet, otherwise update it
                SuggestionEntry suggestionEntry = (SuggestionEntry)entryObj;
                SuggestionCache suggestionCache = (SuggestionCache)source;
                SQLiteStatement stmt;
                if (elementId == null) {
                    stmt = suggestionCache.insertStatement;
                } else {
                    stmt = suggestionCache.updateStatement;
                }

                // The same six values are bound in the same order for both insert and update.
                cursor = new CursorReader(stmt);
                cursor.bindString(title);
                cursor.bindString(url);
                cursor.bindString(faviconUrl);
                Long firstLong = (Long)settledFlag;
                cursor.bindLong(firstLong);
                cursor.bindLong((Long)thumbnail);
                cursor.bindInt(count);
                if (elementId == null) {
                    // Only a new entry is added to byId and byWord; an update leaves both maps as
                    // they are. No SQLiteException is caught in this branch.
                    elementId = cursor.executeInsert();
                    suggestionCache.byId.put(elementId, suggestionEntry);
                    suggestionCache.byWord.put(title, suggestionEntry);
                } else {
                    // The id is bound after the six values, as the seventh parameter of the update
                    // statement.
                    cursor.bindLong(elementId);
                    cursor.executeUpdate();
                }

                resultId = elementId;
                return resultId;
        }
    }
}
