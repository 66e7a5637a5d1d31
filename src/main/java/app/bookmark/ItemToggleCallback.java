/*
 * Receives a loaded parent node and edits its list of child remote ids for the item in params.
 * Kind 0 adds the item, and any other kind removes it. The parent is saved when its list actually
 * changes. When params.isNew is set, it is saved even if the list is unchanged.
 */
package app.bookmark;

import app.util.ResultCallback;

import java.util.LinkedList;

public final class ItemToggleCallback extends ResultCallback {

    public ItemToggleCallback(ItemUpdateCallback params, int kind) {
        super();
        this.kind = kind;
        this.params = params;
    }

    @Override  // app.util.ResultCallback
    public final void onResult(Object result) {
        BookmarkNode parent = (BookmarkNode) result;
        switch (this.kind) {
            case 0: {
                ItemUpdateCallback params = this.params;
                BookmarkNode item = params.item;
                if (parent != null) {
                    // A parent without a list gets an empty one, so the add below has somewhere to
                    // go.
                    if (parent.children == null) {
                        parent.children = new LinkedList();
                    }

                    LinkedList children = parent.children;
                    boolean isNew = params.isNew;
                    BookmarkRepository database = params.database;
                    // The contains check keeps the same remote id from being added twice.
                    if (!children.contains(item.remoteId)) {
                        parent.children.add(item.remoteId);
                        parent.save(database, isNew);
                    }
                    else if (isNew) {
                        parent.save(database, isNew);
                    }
                }

                break;
            }
            default: {
                ItemUpdateCallback params = this.params;
                BookmarkNode item = params.item;
                // A null or removed parent is ignored entirely here, even when isNew is set. The
                // add path checks only for null.
                if ((((parent == null) || (parent.removed)) ? false : true)) {
                    LinkedList children = parent.children;
                    boolean isNew = params.isNew;
                    BookmarkRepository database = params.database;
                    // Unlike the add path, a null children list counts as not containing the item
                    // and is not created.
                    if (children != null && children.contains(item.remoteId)) {
                        parent.children.remove(item.remoteId);
                        parent.save(database, isNew);
                    }
                    else if (isNew) {
                        parent.save(database, isNew);
                    }
                }
            }
        }
    }

    public final int kind;
    public final ItemUpdateCallback params;
}
