/*
 * Performs, on a BookmarkRepository, one of two lookups for the single LabelItem it was given,
 * with the mode choosing which.
 */
package app.bookmark;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Mode 0 loads the parent group of the label; any other mode loads the entries attached to the label.
 */
public final class LabelItemLoader implements Callable<Object> {
    public final int mode;
    public final BookmarkRepository store;
    public final LabelItem node;

    public LabelItemLoader(BookmarkRepository store, LabelItem node, int mode) {
        this.mode = mode;
        this.store = store;
        this.node = node;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                Long parentId = this.node.parentId;
                // A label with no parentId yields null instead of a lookup.
                return parentId != null ? (BookmarkGroup) this.store.findById(parentId) : null;
            default:
                // Rows are matched on the label's remoteId.
                Cursor cursor = this.store.database.query("label_item", BookmarkRepository.LABEL_ITEM_COLUMNS, "label=?", new String[] { this.node.remoteId.toString() }, null, null, null);
                ArrayList<BookmarkEntry> result = new ArrayList();
                // Keying by item id keeps each item once even when it appears in several rows;
                // results follow HashMap order, not cursor order.
                HashMap<Long, BookmarkEntry> entries = new HashMap<Long, BookmarkEntry>(cursor.getCount());

                while (cursor.moveToNext()) {
                    Long itemId = null;

                    try {
                        // If reading the column throws, itemId stays null and the row is skipped.
                        itemId = cursor.getLong(cursor.getColumnIndex("item"));
                    } catch (Exception ignored) {
                    }

                    if (itemId != null && !entries.containsKey(itemId)) {
                        BookmarkEntry entry = (BookmarkEntry) this.store.findById(itemId);
                        // Item ids with no stored entry are left out of the result.
                        if (entry != null) {
                            entries.put(itemId, entry);
                        }
                    }
                }

                cursor.close();
                result.addAll(entries.values());
                return result;
        }
    }
}
