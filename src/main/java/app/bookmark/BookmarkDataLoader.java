/*
 * Runs one read against a BookmarkRepository, chosen by the mode fixed at construction, and
 * returns it as a plain Object that the caller must cast to suit that mode. Modes 0, 3 and 4 query
 * the elements table through a CursorReader and store.readAll, closing the reader once the list is
 * built. Mode 1 assembles a JSON export from every stored node plus two fixed nodes. Mode 2
 * returns store.loaded, and the remaining modes each look up one node by a fixed GUID. As a
 * Callable it can be handed to an executor.
 */
package app.bookmark;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import dbutil.CursorReader;
import app.json.JsonArray;
import app.json.JsonObject;
import app.json.NameValue;
import app.json.WriteException;
import app.util.AppInfo;
import jp.co.garlerio.android.ralneno.R;

public final class BookmarkDataLoader implements Callable<Object> {
    /**
     * Selects the branch in call(); values 0 to 9 have their own case, and any other value,
     * negative ones included, reaches the default lookup.
     */
    public final int mode;
    public final BookmarkRepository store;

    public BookmarkDataLoader(BookmarkRepository store, int mode) {
        this.mode = mode;
        this.store = store;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                final ArrayList<LabelItem> labels = new ArrayList<LabelItem>();
                // The permanent=0 condition leaves out label rows whose permanent flag is set, so
                // only the other labels are returned.
                final Cursor labelCursor = this.store.database.query("elements", BookmarkRepository.ELEMENT_COLUMNS, "type=? AND permanent=0", new String[]{"label"}, null, null, null);
                final CursorReader labelReader = new CursorReader(labelCursor);
                final Iterator<BookmarkNode> iterator = this.store.readAll(labelReader).iterator();

                while (iterator.hasNext()) {
                    // The query restricts type to label, which is what lets each node be cast to
                    // LabelItem.
                    labels.add((LabelItem) iterator.next());
                }

                // Closing is safe here because readAll has already copied every row into the
                // returned list.
                labelReader.close();
                return labels;
            case 1: {
                // Builds the export document; null when any part fails to serialize
                JsonObject jObj = null;
                try {
                    jObj = new JsonObject();
                    JsonObject mainOutput = new JsonObject();
                    jObj.put("META", mainOutput);
                    mainOutput.putNumber("API_VERSION", 3);
                    mainOutput.putString("CLIENT", AppInfo.appContext.getString(R.string.ralneno_mobile_for_android));
                    JsonArray tagsArray = new JsonArray();
                    // CHECK_REF is an array holding a single NameValue built from "label".
                    NameValue tagItem = new NameValue("label");
                    tagsArray.add(tagItem);
                    mainOutput.put("CHECK_REF", tagsArray);
                    JsonObject pObj = new JsonObject();
                    jObj.put("Items", pObj);
                    // Every node the repository returns is written into the Items object.
                    List<BookmarkNode> items = BookmarkRepository.queryAll(this.store);
                    for (final BookmarkNode item : items) {
                        // A single node that fails to export aborts the whole export with null,
                        // before TreeStructures is added.
                        if (!item.exportTo(pObj)) {
                            return null;
                        }
                    }
                    JsonObject trees = new JsonObject();
                    jObj.put("TreeStructures", trees);

                    // The tree section depends on both fixed nodes existing; if either lookup
                    // returns null, the result becomes null.
                    BookmarkFolder root = (BookmarkFolder) this.store.findByGuid("{00000000-0000-0000-1000-000000000001}");
                    BookmarkGroup defaultGroup = (BookmarkGroup) this.store.findByGuid("{00000000-0000-0000-2000-000000000001}");

                    if (root == null || defaultGroup == null) {
                        jObj = null;
                    } else {
                        // Each of the two nodes is checked against the trees object, and a false
                        // result from either discards the whole document.
                        if (!root.containsMatch(trees)) {
                            jObj = null;
                        } else if (!defaultGroup.containsMatch(trees)) {
                            jObj = null;
                        }
                    }
                } catch (WriteException e) {
                    jObj = null;
                }
                return jObj;
            }
            case 2: {
                // Returns the repository's loaded value without touching the database.
                return this.store.loaded;
            }
            case 3: {
                final Cursor cursor2 = this.store.database.query("elements", BookmarkRepository.ELEMENT_COLUMNS, "type=?", new String[]{"item"}, null, null, null);
                final CursorReader reader2 = new CursorReader(cursor2);
                final List<BookmarkNode> bookmarkItems = this.store.readAll(reader2);
                reader2.close();
                // Mode 3 reads every element of type item and converts the nodes with toItemList.
                return BookmarkRepository.toItemList(bookmarkItems);
            }
            case 4: {
                // Items that carry no label other than these two
                Long secondLabelId = this.store.findByGuid("{00000000-0000-0000-3000-000000000002}").remoteId;
                Long firstLabelId = this.store.findByGuid("{00000000-0000-0000-3000-000000000001}").remoteId;
                // The subquery collects each item that has at least one label_item row whose label
                // is neither id. For example, an item linked only to the first label is not
                // collected and is returned, while an item linked to the first label and also to
                // id 7 is collected and left out.
                Cursor unlabeledCursor = this.store.database.query("elements", BookmarkRepository.ELEMENT_COLUMNS, "type=? AND _id NOT IN (SELECT item FROM label_item WHERE label NOT IN (?,?))", new String[]{"item", secondLabelId.toString(), firstLabelId.toString()}, null, null, null);
                CursorReader unlabeledReader = new CursorReader(unlabeledCursor);
                List<BookmarkNode> unlabeledItems = this.store.readAll(unlabeledReader);
                unlabeledReader.close();
                return BookmarkRepository.toItemList(unlabeledItems);
            }
            case 5:
                // Modes 5 to 7 each return a folder found by its own fixed GUID; the casts assume
                // the stored node has that type.
                return (BookmarkFolder) this.store.findByGuid("{00000000-0000-0000-1000-000000000001}");
            case 6:
                return (BookmarkFolder) this.store.findByGuid("{00000000-0000-0000-1000-000000000003}");
            case 7:
                return (BookmarkFolder) this.store.findByGuid("{00000000-0000-0000-1000-000000000004}");
            case 8:
                // Returns the group at the same GUID that the export in mode 1 checks.
                return (BookmarkGroup) this.store.findByGuid("{00000000-0000-0000-2000-000000000001}");
            case 9:
                return (LabelItem) this.store.findByGuid("{00000000-0000-0000-3000-000000000002}");
            default:
                return (LabelItem) this.store.findByGuid("{00000000-0000-0000-3000-000000000001}");
        }
    }
}
