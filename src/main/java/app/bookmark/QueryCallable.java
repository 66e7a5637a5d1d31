/*
 * Runs one bookmark lookup, chosen by kind, against the repository's elements table and returns
 * the result. Kinds 0 and 1 return the first group or label whose name matches argument with SQL
 * LIKE. Kind 2 resolves a uuid, with two fixed ones mapped to PseudoLabel objects, and any other
 * kind lists items whose url equals argument. Both argument and kind are fixed at construction.
 */
package app.bookmark;

import dbutil.CursorReader;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class QueryCallable implements Callable {
    public final String argument;
    public final BookmarkRepository database;
    public final int kind;

    public QueryCallable(BookmarkRepository bookmarkStore, String argument, int kind) {
        this.kind = kind;
        this.database = bookmarkStore;
        this.argument = argument;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        BookmarkNode result = null;
        String argument = this.argument;
        BookmarkRepository bookmarkStore = this.database;
        switch (this.kind) {
            case 0:
                // A null or empty name returns null without querying; the value is a LIKE pattern,
                // so % and _ act as wildcards, and only the first row read is returned when
                // several match.
                if (argument != null && argument.length() != 0) {
                    CursorReader query = new CursorReader(bookmarkStore.database.query("elements", BookmarkRepository.ELEMENT_COLUMNS, "type=? AND name LIKE ?", new String[]{"group", argument}, null, null, null));
                    ArrayList readAll = bookmarkStore.readAll(query);
                    // The cursor is closed once readAll has copied the rows out.
                    query.close();
                    readAll.size();
                    if (readAll.size() != 0) {
                        result = (BookmarkGroup) readAll.get(0);
                    }
                }
                return result;
            case 1:
                if (argument != null && argument.length() != 0) {
                    CursorReader query2 = new CursorReader(bookmarkStore.database.query("elements", BookmarkRepository.ELEMENT_COLUMNS, "type=? AND name LIKE ?", new String[]{"label", argument}, null, null, null));
                    ArrayList readAll2 = bookmarkStore.readAll(query2);
                    query2.close();
                    readAll2.size();
                    if (readAll2.size() != 0) {
                        result = (LabelItem) readAll2.get(0);
                    }
                }
                return result;
            case 2:
                BookmarkNode bookmarkNode;
                // Two fixed uuids map to PseudoLabel(0) and PseudoLabel(1) without touching the
                // database; every other value, including null, goes to findByGuid.
                if ("{A92EE00C-1090-4902-823C-6B157A87FE17}".equals(argument)) {
                    bookmarkNode = new PseudoLabel(0);
                } else if ("{451F7E52-9303-4E50-A5F3-9417E98E8AD0}".equals(argument)) {
                    bookmarkNode = new PseudoLabel(1);
                } else {
                    bookmarkNode = bookmarkStore.findByGuid(argument);
                }
                return bookmarkNode;
            default:
                ArrayList arrayList;
                // Items must match the url exactly; an empty or null url returns an empty list
                // rather than null.
                if (argument != null && argument.length() != 0) {
                    CursorReader query4 = new CursorReader(bookmarkStore.database.query("elements", BookmarkRepository.ELEMENT_COLUMNS, "type=? AND url=?", new String[]{"item", argument}, null, null, null));
                    ArrayList readAll4 = bookmarkStore.readAll(query4);
                    query4.close();
                    arrayList = BookmarkRepository.toItemList(readAll4);
                } else {
                    arrayList = new ArrayList();
                }
                return arrayList;
        }
    }
}
