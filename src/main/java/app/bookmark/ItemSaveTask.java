/*
 * Writes one bookmark item on the thread that calls it: it inserts when itemId is null and updates
 * otherwise, then requests a flush and returns the row id. Both paths bind the same twelve values,
 * in the same order, onto the repository's prepared statements through a CursorReader. The update
 * statement also takes the id as its last parameter. The parameter order of insertStatement and
 * updateStatement must therefore match this binding order.
 */
package app.bookmark;

import dbutil.CursorReader;

import java.util.LinkedList;
import java.util.concurrent.Callable;

public final class ItemSaveTask implements Callable {
    public final BookmarkRepository db;
    public final Long itemId;
    public final String title;
    public final String url;
    public final String memo;
    public final String comment;
    public final String tags;
    public final Integer sortOrder;
    public final Long createdAt;
    public final Long updatedAt;
    public final Boolean pinned;
    public final Long parentId;
    public final LinkedList labelIds;
    public final String extra;
    /**
     * The node stored in the repository's caches after an insert.
     */
    public final BookmarkNode folder;

    public ItemSaveTask(BookmarkRepository db, Long itemId, String title, String url,
                        String memo, String comment, String tags,
                        Integer sortOrder, Long createdAt, Long updatedAt, Boolean pinned,
                        Long parentId, LinkedList labelIds, String extra, BookmarkNode folder) {
        this.db = db;
        this.itemId = itemId;
        this.title = title;
        this.url = url;
        this.memo = memo;
        this.comment = comment;
        this.tags = tags;
        this.sortOrder = sortOrder;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.pinned = pinned;
        this.parentId = parentId;
        this.labelIds = labelIds;
        this.extra = extra;
        this.folder = folder;
    }

    @Override
    public final Object call() {
        BookmarkRepository db = this.db;
        Long id = this.itemId;
        CursorReader statement;
        if (id == null) {
            // New item: insert and register it in both caches
            statement = new CursorReader(db.insertStatement);
            statement.bindString(this.title);
            statement.bindString(this.url);
            statement.bindString(this.memo);
            statement.bindString(this.comment);
            statement.bindString(this.tags);
            statement.bindInt(this.sortOrder);
            statement.bindLong(this.createdAt);
            statement.bindLong(this.updatedAt);
            statement.bindBoolean(this.pinned);
            statement.bindLong(this.parentId);
            // Label ids are written as one string built by BookmarkRepository.joinIds.
            statement.bindString(BookmarkRepository.joinIds(this.labelIds));
            statement.bindString(this.extra);
            // The id returned by executeInsert is both the idCache key and the value this call
            // returns. guidCache is keyed by url.
            id = statement.executeInsert();
            db.idCache.put(id, folder);
            db.guidCache.put(url, folder);
        } else {
            // On an existing item the caches are left alone; only the row is rewritten with the
            // twelve values plus the id.
            statement = new CursorReader(db.updateStatement);
            statement.bindString(this.title);
            statement.bindString(this.url);
            statement.bindString(this.memo);
            statement.bindString(this.comment);
            statement.bindString(this.tags);
            statement.bindInt(this.sortOrder);
            statement.bindLong(this.createdAt);
            statement.bindLong(this.updatedAt);
            statement.bindBoolean(this.pinned);
            statement.bindLong(this.parentId);
            statement.bindString(BookmarkRepository.joinIds(this.labelIds));
            statement.bindString(this.extra);
            statement.bindLong(id);
            statement.executeUpdate();
        }
        // The flush is requested after insert and update alike, before the id is returned.
        db.flushAsync(true);
        return id;
    }
}
