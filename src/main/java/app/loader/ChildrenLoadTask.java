package app.loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.Callable;

import app.bookmark.BookmarkComparator;
import app.bookmark.BookmarkNode;
import app.bookmark.BookmarkRepository;
import dbutil.CursorReader;

/**
 * Loads the nodes whose parent column is the given node. Mode 0 keeps the query order, mode 1 (also
 * the MANUAL sort number) follows the id list (a folder's or group's orders) and puts children
 * missing from it after, and any other mode is a sort number for BookmarkNode.fromTypeCode.
 */
public final class ChildrenLoadTask implements Callable {
    public final BookmarkRepository repository;
    public final BookmarkNode parent;
    public final int mode;
    public final LinkedList order;

    public ChildrenLoadTask(BookmarkRepository repository, BookmarkNode parent, int mode, LinkedList order) {
        this.repository = repository;
        this.parent = parent;
        this.mode = mode;
        this.order = order;
    }

    @Override
    public final Object call() {
        // A node not stored yet has no children.
        if (parent.remoteId == null) {
            return new ArrayList();
        }
        CursorReader reader = new CursorReader(repository.database.query("elements", BookmarkRepository.ELEMENT_COLUMNS,
                "parent=?", new String[]{parent.remoteId.toString()}, null, null, null));
        ArrayList<BookmarkNode> children = repository.readAll(reader);
        reader.close();
        if (mode == 0) {
            return children;
        }
        if (mode == 1) {
            ArrayList<BookmarkNode> ordered = new ArrayList<>(children.size());
            if (order != null) {
                for (Object id : order) {
                    for (BookmarkNode child : children) {
                        if (id.equals(child.remoteId) && !ordered.contains(child)) {
                            ordered.add(child);
                            break;
                        }
                    }
                }
            }
            for (BookmarkNode child : children) {
                if (!ordered.contains(child)) {
                    ordered.add(child);
                }
            }
            return ordered;
        }
        BookmarkComparator comparator = BookmarkNode.fromTypeCode(mode);
        if (comparator != null) {
            Collections.sort(children, comparator);
        }
        return children;
    }
}
