/*
 * Keeps bookmark nodes in SQLite: one row per folder, entry, group or label in elements, label
 * links in label_item, and a visit count and time per guid in isolated. readNode turns a row into
 * a BookmarkNode and stores it in two caches, one by row id and one by guid. findById and
 * findByGuid check those caches before querying, so a row maps to one shared object until the
 * caches are cleared. Loads and label links are queued on a SerialQueue, and load methods return
 * AsyncTask2 handles whose get() blocks. As a BackupHandler, isUsable writes a JSON snapshot and
 * writeTo reads one back for a CallableTask.
 */
package app.bookmark;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import app.autofill.BackgroundTask;
import app.autofill.CallableTask;
import app.backup.BackupHandler;
import app.browser2.NavigationManager;
import app.async.AsyncTask2;
import common.JsonParser;
import dbutil.CursorReader;
import app.json.JsonArray;
import app.json.JsonElement;
import app.json.JsonObject;
import app.json.JsonSerializer;
import app.json.NameValue;
import app.loader.ChildrenLoadTask;
import app.threads.SerialQueue;
import app.util.AppUtils;
import app.util.ViewUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

@SuppressWarnings("UnusedReturnValue")
public final class BookmarkRepository implements BackupHandler {
    public static final NavigationManager LOG = NavigationManager.INSTANCE;

    /**
     * readNode reads these columns in exactly this order through getters that take no column
     * index, so reordering, adding or removing a name shifts every field that follows it.
     */
    public static final String[] ELEMENT_COLUMNS = new String[]{"_id", "type", "guid", "name", "url", "comment", "color",
            "add_time", "update_time", "permanent", "parent", "orders", "extra"};
    public static final String[] LABEL_ITEM_COLUMNS = new String[]{"label", "item"};
    /**
     * Index 0 is read as the visit count and index 1 as the visit time in both readNode and
     * importNode.
     */
    public static final String[] ISOLATED_COLUMNS = new String[]{"visit_count", "visit_time"};

    /**
     * Every loader below submits to this queue; callers that call get() on the result wait until
     * the queued job has run.
     */
    public final SerialQueue executor = new SerialQueue(3);
    /**
     * Maps a row _id to the node built from it; readNode fills it, and createTables and
     * FolderFragment.B clear it.
     */
    public final CursorReader idCache = new CursorReader(4, (byte) 0);
    /**
     * Maps a guid to the same node instance stored in idCache; it is filled only in readNode,
     * together with idCache.
     */
    public final CursorReader guidCache = new CursorReader(4, (byte) 0);

    /**
     * Every query here uses this without a null check, so it must be open before any load or
     * import runs.
     */
    public SQLiteDatabase database;
    public boolean loaded;

    public SQLiteStatement insertStatement;
    public SQLiteStatement updateStatement;
    public SQLiteStatement deleteStatement;
    public SQLiteStatement insertLabelItemStatement;
    public SQLiteStatement deleteLabelItemStatement;
    public SQLiteStatement deleteLabelLinksStatement;
    public SQLiteStatement replaceIsolatedStatement;

    public BookmarkRepository() {
        // Queues a BackgroundTask for this repository; the constructor does not wait for it to
        // finish.
        executor.execute(new BackgroundTask(5, this));
    }

    /**
     * Reads every elements row with no filter or order through readAll, so already cached nodes
     * are reused and new ones are added to both caches.
     */
    public static ArrayList queryAll(BookmarkRepository self) {
        CursorReader reader = new CursorReader(self.database.query("elements", ELEMENT_COLUMNS, null, null, null, null, null));
        ArrayList list = self.readAll(reader);
        reader.close();
        return list;
    }

    /**
     * Each element is cast to BookmarkEntry, so a list that holds a folder, group or label throws
     * ClassCastException.
     */
    public static ArrayList toItemList(List list) {
        ArrayList itemList = new ArrayList(list.size());
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            BookmarkNode node = (BookmarkNode) iterator.next();
            itemList.add((BookmarkEntry) node);
        }

        return itemList;
    }

    /**
     * Every id is followed by a comma, so [3, 7] gives "3,7," and an empty list gives "". readNode
     * splits on commas, and split drops the trailing empty piece, so "3,7," reads back as [3, 7],
     * while "" reads back as a null child list.
     */
    public static String joinIds(LinkedList ids) {
        if (ids == null) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder();

            Long id;
            for (Iterator iterator = ids.iterator(); iterator.hasNext(); builder.append(id).append(",")) {
                id = (Long) iterator.next();
            }

            return builder.toString();
        }
    }

    /**
     * Drops and recreates elements and label_item, and also isolated only when isolated is true,
     * so visit data survives a rebuild with false. The caches are cleared afterwards because they
     * would otherwise keep returning nodes for rows that no longer exist.
     */
    public final void createTables(SQLiteDatabase database, boolean isolated) {
        database.execSQL("DROP TABLE IF EXISTS elements");
        // guid is UNIQUE NOT NULL, which is why findByGuid takes the first row without checking
        // for more; orders holds child ids as comma-separated text that readNode parses.
        database.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT NOT NULL,guid TEXT UNIQUE NOT NULL,name TEXT,url TEXT,comment TEXT,color INTEGER,add_time INTEGER,update_time INTEGER,permanent INTEGER,parent INTEGER,orders TEXT,extra TEXT);");
        database.execSQL("DROP TABLE IF EXISTS label_item");
        // UNIQUE(label,item) lets a given label and item pair be stored only once.
        database.execSQL("CREATE TABLE label_item (_id INTEGER PRIMARY KEY AUTOINCREMENT,label INTEGER NOT NULL,item INTEGER NOT NULL, UNIQUE(label,item));");
        if (isolated) {
            database.execSQL("DROP TABLE IF EXISTS isolated");
            database.execSQL("CREATE TABLE isolated (_id INTEGER PRIMARY KEY AUTOINCREMENT,guid TEXT UNIQUE NOT NULL,visit_count INTEGER NOT NULL,visit_time INTEGER NOT NULL);");
        }

        idCache.clear();
        guidCache.clear();
    }

    /**
     * The type string picks the subclass. Any other value throws RuntimeException, and a null type
     * throws NullPointerException from the string switch, which importNode can pass on when the
     * JSON has no "type".
     */
    public static BookmarkNode createNode(String type, Long remoteId, String uuid, String name, String url, String comment,
                                          Integer color, Long creationTime, Long lastUpdate, Boolean isPermanent,
                                          Long parentId, LinkedList childIds, String additionalData, Integer visitCount, Long visitTime) {
        switch (type) {
            case "folder":
                return new BookmarkFolder(remoteId, uuid, name, url, comment, color, creationTime, lastUpdate, isPermanent, parentId, childIds, additionalData, visitCount, visitTime);
            case "item":
                return new BookmarkEntry(remoteId, uuid, name, url, comment, color, creationTime, lastUpdate, isPermanent, parentId, childIds, additionalData, visitCount, visitTime);
            case "group":
                return new BookmarkGroup(remoteId, uuid, name, url, comment, color, creationTime, lastUpdate, isPermanent, parentId, childIds, additionalData, visitCount, visitTime);
            case "label":
                return new LabelItem(remoteId, uuid, name, url, comment, color, creationTime, lastUpdate, isPermanent, parentId, childIds, additionalData, visitCount, visitTime);
            default:
                throw new RuntimeException("unknown type: " + type);
        }
    }

    /**
     * Builds an unsaved folder with an empty name, not permanent, and with no id, guid, parent or
     * children; FolderFragment uses it as the blank folder for its create-folder dialog.
     */
    public static BookmarkFolder createRootFolder() {
        return new BookmarkFolder((Long) null, null, "", (String) null, (String) null, (Integer) null, (Long) null, (Long) null, Boolean.FALSE, (Long) null, (LinkedList) null, (String) null, (Integer) null, (Long) null);
    }

    /**
     * Same as createRootFolder but builds a LabelItem, and color is 0 rather than null.
     */
    public static LabelItem createRootLabel() {
        return new LabelItem(null, null, "", null, null, 0, null, null, Boolean.FALSE, null, null, null, null, null);
    }

    @Override
    public final boolean isUsable(File path) {
        // Submits a BookmarkDataLoader with selector 1, blocks until it yields a JsonObject, and
        // returns whatever ViewUtils.writeJson reports after writing that object to path.
        return ViewUtils.writeJson(path, (JsonObject) executor.submit(new BookmarkDataLoader(this, 1)).get());
    }

    @Override
    public final String getLabel() {
        return "bookmarks";
    }

    @Override
    public final boolean writeTo(File path, ContentResolver resolver, Uri uri) {
        // a file that cannot be opened or parsed is handed on as a null root
        JsonObject root = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    AppUtils.isAndroid10OrLater() ? resolver.openInputStream(uri) : new FileInputStream(path), "UTF-8"));
            try {
                JsonElement element = JsonParser.parse(reader);
                // A top-level array or primitive is treated like a parse failure and leaves root
                // null.
                root = element instanceof JsonObject ? (JsonObject) element : null;
            } catch (Exception e) {
            } finally {
                try {
                    // Closing in finally releases the file even when parsing throws; errors from
                    // close itself are ignored.
                    reader.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e) {
        }

        // Blocks the caller until the queued CallableTask has handled root, including a null root.
        return (Boolean) executor.submit(new CallableTask(this, 4, root)).get();
    }

    /**
     * Reads _id first, and on a cache hit returns the cached instance without reading the other
     * columns; readAll still moves on to the next row. Because the cached object is returned,
     * database changes made after it was cached are not seen until the caches are cleared. Each
     * uncached row costs one extra query against isolated.
     */
    public final BookmarkNode readNode(CursorReader cursor) {
        Long remoteId = cursor.getLong();
        BookmarkNode node = (BookmarkNode) idCache.get(remoteId);
        if (node == null) {
            String type = cursor.getString();
            String uuid = cursor.getString();
            String name = cursor.getString();
            String url = cursor.getString();
            String comment = cursor.getString();
            Integer color = cursor.getInt();
            Long creationTime = cursor.getLong();
            Long lastUpdate = cursor.getLong();
            Boolean isPermanent = cursor.getBoolean();
            Long parentId = cursor.getLong();
            String childIdsStr = cursor.getString();
            LinkedList childIds;
            // "12,5" becomes [12, 5], while a null or empty string gives a null list rather than
            // an empty one. A piece that is not a number makes Long.valueOf throw
            // NumberFormatException.
            if (childIdsStr != null && childIdsStr.length() != 0) {
                childIds = new LinkedList();
                String[] idArray = childIdsStr.split(",");

                for (String idStr : idArray) {
                    childIds.add(Long.valueOf(idStr));
                }
            } else {
                childIds = null;
            }

            String additionalData = cursor.getString();
            SQLiteDatabase db = database;
            String[] args = new String[]{uuid};
            // Visit data is looked up by guid; with no matching isolated row, both values stay
            // null.
            Cursor isolatedCursor = db.query("isolated", ISOLATED_COLUMNS, "guid=?", args, null, null, null);
            Integer visitCount;
            Long visitTime;
            if (isolatedCursor.moveToNext()) {
                visitCount = null;

                // Each read has its own try, so a failure on one column leaves only that value
                // null.
                try {
                    visitCount = isolatedCursor.getInt(0);
                } catch (Exception ignored) {
                }

                visitTime = null;

                try {
                    visitTime = isolatedCursor.getLong(1);
                } catch (Exception ignored) {
                }
            } else {
                visitCount = null;
                visitTime = null;
            }

            isolatedCursor.close();

            node = createNode(type, remoteId, uuid, name, url, comment, color, creationTime, lastUpdate, isPermanent, parentId, childIds, additionalData, visitCount, visitTime);

            // Both caches are filled at once, so a later lookup by either key returns this same
            // instance.
            idCache.put(remoteId, node);
            guidCache.put(uuid, node);
        }

        return node;
    }

    public final ArrayList<BookmarkNode> readAll(CursorReader cursorReader) {
        // The list is sized from the cursor's row count; closing the reader is left to the caller.
        ArrayList<BookmarkNode> list = new ArrayList<>(((Cursor) cursorReader.data).getCount());

        while (cursorReader.moveToNext()) {
            list.add(readNode(cursorReader));
        }

        return list;
    }

    /**
     * A guid that already exists returns the existing node unchanged, so details and parentId are
     * ignored on a repeat import. With null details every string is null and every number is 0.
     */
    public final BookmarkNode importNode(String guid, Long parentId, JsonObject details) {
        BookmarkNode existing = findByGuid(guid);
        if (existing != null) {
            return existing;
        }

        String type = ViewUtils.getString(details, "type", null);
        String name = ViewUtils.getString(details, "name", null);
        String url = ViewUtils.getString(details, "uri", null);
        String comment = ViewUtils.getString(details, "comment", null);

        JsonElement colorElement = details == null ? null : details.get("color");
        NameValue colorNameValue = colorElement instanceof NameValue ? (NameValue) colorElement : null;
        int color;
        try {
            // A value is taken only from a NameValue that holds a Number, and 0 is used otherwise.
            // If getNumber throws NumberFormatException, the value is read again with getDouble
            // and truncated toward zero, so 3.9 gives 3.
            color = colorNameValue != null && colorNameValue.value instanceof Number ? colorNameValue.getNumber().intValue() : 0;
        } catch (NumberFormatException e) {
            color = (int) colorNameValue.getDouble();
        }

        JsonElement creationElement = details == null ? null : details.get("addtime");
        NameValue creationNameValue = creationElement instanceof NameValue ? (NameValue) creationElement : null;
        long creationTimeSec;
        try {
            creationTimeSec = creationNameValue != null && creationNameValue.value instanceof Number ? creationNameValue.getNumber().longValue() : 0;
        } catch (NumberFormatException e) {
            creationTimeSec = (long) creationNameValue.getDouble();
        }
        // Multiplied by 1000, so addtime 12 is stored as 12000; a missing value is stored as 0,
        // not null.
        Long creationTime = creationTimeSec * 1000;

        JsonElement updateElement = details == null ? null : details.get("lastupdatetime");
        NameValue updateNameValue = updateElement instanceof NameValue ? (NameValue) updateElement : null;
        long updateTimeSec;
        try {
            updateTimeSec = updateNameValue != null && updateNameValue.value instanceof Number ? updateNameValue.getNumber().longValue() : 0;
        } catch (NumberFormatException e) {
            updateTimeSec = (long) updateNameValue.getDouble();
        }
        Long lastUpdate = updateTimeSec * 1000;

        JsonElement permanentElement = details == null ? null : details.get("permanent");
        NameValue permanentNameValue = permanentElement instanceof NameValue ? (NameValue) permanentElement : null;
        int permanentInt;
        try {
            permanentInt = permanentNameValue != null && permanentNameValue.value instanceof Number ? permanentNameValue.getNumber().intValue() : 0;
        } catch (NumberFormatException e) {
            permanentInt = (int) permanentNameValue.getDouble();
        }
        // Any nonzero value counts as permanent, so both 2 and -1 give true.
        Boolean isPermanent = permanentInt != 0;

        JsonElement labelElement = details == null ? null : details.get("label");
        JsonArray labels = labelElement instanceof JsonArray ? (JsonArray) labelElement : null;

        SQLiteDatabase db = this.database;
        String[] args = new String[]{guid};
        // An isolated row left over for this guid becomes the new node's visit data.
        Cursor isolatedCursor = db.query("isolated", ISOLATED_COLUMNS, "guid=?", args, null, null, null);

        Integer visitCount;
        Long visitTime;
        if (isolatedCursor.moveToNext()) {
            visitCount = null;
            try {
                visitCount = isolatedCursor.getInt(0);
            } catch (Exception ignored) {
            }

            visitTime = null;
            try {
                visitTime = isolatedCursor.getLong(1);
            } catch (Exception ignored) {
            }
        } else {
            visitCount = null;
            visitTime = null;
        }
        isolatedCursor.close();

        // The whole details object is serialized into additionalData, so fields that have no
        // column of their own are kept.
        JsonSerializer serializer = new JsonSerializer(0);
        StringWriter sw = new StringWriter();
        serializer.write(details, sw);
        String additionalData = sw.toString();

        BookmarkNode node = createNode(type, null, guid, name, url, comment, color, creationTime, lastUpdate,
                isPermanent, parentId, null, additionalData, visitCount, visitTime);
        // The node has no id and no child list until it is saved, and the save comes before the
        // label loop, which reads node.remoteId.
        node.saveWithoutCallback(false);
        int labelCount = labels == null ? 0 : labels.elements.size();
        // Each label element's name is looked up as a guid; names with no node are skipped, and
        // each link is queued on the executor rather than written here.
        for (int i = 0; i < labelCount; ++i) {
            JsonElement labelObj = (JsonElement) labels.elements.get(i);
            BookmarkNode labelNode = findByGuid(labelObj.getName());
            if (labelNode != null) {
                linkLabelItem(labelNode.remoteId, node.remoteId);
            }
        }

        return node;
    }

    public final void linkLabelItem(Long labelId, Long itemId) {
        // Returns at once; the link is written when the queued LabelItemTask (selector 0) runs.
        executor.execute(new LabelItemTask(this, labelId, itemId, 0));
    }

    /**
     * Each element of serializedRemoteDocs is either a NameValue, whose name is a leaf guid, or an
     * object such as {"g1": [...]}, which is a node g1 whose children are in that array. Details
     * for every guid come from idToDetailsMap, and a missing entry means null details. A parent is
     * imported before its children so that its remoteId can be their parentId. Any other element
     * type returns false, but nodes already imported are kept.
     */
    public final boolean importChildren(JsonArray serializedRemoteDocs, JsonObject idToDetailsMap, Long parentId) {
        for (int i = 0; i < serializedRemoteDocs.elements.size(); ++i) {
            JsonElement elem = (JsonElement) serializedRemoteDocs.elements.get(i);
            // Yields at elements 0, 10, 20 and so on, so a large import lets other threads run.
            if (i % 10 == 0) {
                Thread.yield();
            }

            if (elem instanceof NameValue) {
                String key = elem.getName();
                JsonObject detail = (JsonObject) idToDetailsMap.get(key);
                this.importNode(key, parentId, detail);
            } else {
                if (!(elem instanceof JsonObject)) {
                    return false;
                }

                JsonObject obj = elem.asObject();
                // the key of the object's first member names the folder
                // An object with no members throws NoSuchElementException.
                String key = obj.members.keySet().iterator().next();

                JsonArray children = (JsonArray) obj.get(key);
                JsonObject detail = (JsonObject) idToDetailsMap.get(key);
                BookmarkNode node = this.importNode(key, parentId, detail);

                // A false result from any nested level stops the whole walk and is passed straight
                // up.
                if (!importChildren(children, idToDetailsMap, node.remoteId)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Creates each fixed-guid node only when it is missing, and marks every one of them permanent.
     * The first folder has to be created before the two folders that take its remoteId as their
     * parent; the group and the two labels have no parent.
     */
    public final void ensureDefaultNodes() {
        if (findByGuid("{00000000-0000-0000-1000-000000000001}") == null) {
            BookmarkFolder rootFolder = new BookmarkFolder(null, "{00000000-0000-0000-1000-000000000001}",
                    "FENRIRFOLDER", null, null, null, null, null,
                    true, (Long) null, null, null, null, null);
            rootFolder.saveInternal(this, true, null);
        }

        // The guid is read back after the save, so findByGuid must find the new row here or this
        // line throws NullPointerException.
        Long rootId = findByGuid("{00000000-0000-0000-1000-000000000001}").remoteId;

        if (findByGuid("{00000000-0000-0000-1000-000000000003}") == null) {
            BookmarkFolder unclassified = new BookmarkFolder(null, "{00000000-0000-0000-1000-000000000003}",
                    "UNCLASSIFIED", null, null, null, null, null,
                    true, rootId, null, null, null, null);
            unclassified.saveInternal(this, true, null);
        }

        if (findByGuid("{00000000-0000-0000-1000-000000000004}") == null) {
            BookmarkFolder bookmarkBar = new BookmarkFolder(null, "{00000000-0000-0000-1000-000000000004}",
                    "BOOKMARKBAR", null, null, null, null, null,
                    true, rootId, null, null, null, null);
            bookmarkBar.saveInternal(this, true, null);
        }

        if (findByGuid("{00000000-0000-0000-2000-000000000001}") == null) {
            BookmarkGroup group = new BookmarkGroup(null, "{00000000-0000-0000-2000-000000000001}",
                    "FENRIRFSLABELS", null, null, null, null,
                    null, true, (Long) null, null, null, null, null);
            group.saveInternal(this, true, null);
        }

        if (findByGuid("{00000000-0000-0000-3000-000000000001}") == null) {
            LabelItem label = new LabelItem(null, "{00000000-0000-0000-3000-000000000001}",
                    "FAVORITELABEL", null, null, null, null,
                    null, true, (Long) null, null, null, null, null);
            label.saveInternal(this, true, null);
        }

        if (findByGuid("{00000000-0000-0000-3000-000000000002}") == null) {
            LabelItem label = new LabelItem(null, "{00000000-0000-0000-3000-000000000002}",
                    "WORKTRAY", null, null, null, null,
                    null, true, (Long) null, null, null, null, null);
            label.saveInternal(this, true, null);
        }

    }

    /**
     * A null id returns null. Otherwise the cache is checked first, then _id is queried. More than
     * one matching row is reported through NavigationManager.fail, and if that call returns, the
     * first row is used.
     */
    public final BookmarkNode findById(Long id) {
        if (id != null) {
            BookmarkNode node = (BookmarkNode) idCache.get(id);
            if (node != null) {
                return node;
            }

            SQLiteDatabase db = this.database;
            String[] args = new String[]{String.valueOf(id)};
            Cursor cursor = db.query("elements", ELEMENT_COLUMNS, "_id=?", args, null, null, null);
            CursorReader cursorReader = new CursorReader(cursor);

            ArrayList nodes = this.readAll(cursorReader);
            cursorReader.close();

            if (nodes.size() > 1) {
                NavigationManager.fail("query by id found more than one item");
            }

            if (nodes.size() != 0) {
                return (BookmarkNode) nodes.get(0);
            }
        }

        return null;
    }

    /**
     * A null guid returns null; an uncached guid is read through readAll, which also caches the
     * node under both keys.
     */
    public final BookmarkNode findByGuid(String uuid) {
        if (uuid == null) {
            return null;
        }

        BookmarkNode node = (BookmarkNode) this.guidCache.get(uuid);
        if (node == null) {
            SQLiteDatabase db = this.database;
            String[] args = new String[]{uuid};
            Cursor cursor = db.query("elements", ELEMENT_COLUMNS, "guid=?", args, null, null, null);
            CursorReader cursorReader = new CursorReader(cursor);

            ArrayList nodes = this.readAll(cursorReader);
            cursorReader.close();

            return nodes.size() == 0 ? null : (BookmarkNode) nodes.get(0);
        } else {
            return node;
        }
    }

    public final AsyncTask2 loadLabelsAsync() {
        // Like the other loaders here, returns the AsyncTask2 at once; FolderFragment calls get()
        // on these handles and waits for the queued job.
        return executor.submit(new BookmarkDataLoader(this, 8));
    }

    public final AsyncTask2 loadRootAsync() {
        return executor.submit(new BookmarkDataLoader(this, 5));
    }

    public final AsyncTask2 loadWorkTrayAsync() {
        return executor.submit(new BookmarkDataLoader(this, 9));
    }

    public final AsyncTask2 loadChildrenAsync(BookmarkNode parent, int offset, LinkedList childIds) {
        return executor.submit(new ChildrenLoadTask(this, parent, offset, childIds));
    }

    public final AsyncTask2 loadByGuidAsync(String uuid) {
        // FolderFragment passes null here when no initial guid or saved location applies.
        return executor.submit(new QueryCallable(this, uuid, 2));
    }

    public final void flushAsync(boolean async) {
        // Queued without a handle, so the caller cannot wait for it or get a result.
        executor.execute(new MultiTask(this, async, 0));
    }

    public final AsyncTask2 loadFolderAsync(Long folderId) {
        // pushAncestors casts this result to BookmarkFolder and stops walking up when it is null.
        return executor.submit(new CallableTask(this, 2, folderId));
    }
}
