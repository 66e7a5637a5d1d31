/*
 * Base type for stored bookmark tree nodes: it keeps the shared fields, saves them through a
 * repository's executor, removes a node together with its links to children and parent, and writes
 * it out as JSON. Subclasses supply the type name, icon binding, detaching and the type-specific
 * JSON part. A node is keyed by a braced UUID, and a null remoteId means it has no stored row yet.
 * `removed` stops every later save once remove has run.
 */
package app.bookmark;

import app.autofill.BackgroundTask;
import app.browser2.NavigationManager;
import app.legacy.DispatchTask;
import app.backup.ActionCallback;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils2;
import com.seldetra.ralneno.FilteredImageView;
import app.json.JsonArray;
import app.json.JsonObject;
import app.json.WriteException;
import common.JsonParser;
import android.util.LruCache;
import order.SortOrders;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;

import jp.co.garlerio.android.ralneno.R;

public abstract class BookmarkNode {
    public static final NavigationManager defaultOwner = NavigationManager.INSTANCE;
    public Long addTime;
    public Integer position;
    public String title;
    public String url;
    public final String comment;
    public final String extraJson;
    public Long remoteId;
    public final Boolean permanent;
    public Long parentId;
    public Integer sortOrder;
    public Long sequenceNumber;
    public final String uuid;
    public Long lastUpdateTime;
    public boolean removed = false;
    public LinkedList children;
    public Long localParentId;

    public BookmarkNode(Long remoteId, String uuid, String title, String url, String comment, Integer position, Long addTime, Long lastUpdateTime, Boolean permanent, Long parentId, LinkedList children, String extraJson, Integer sortOrder, Long sequenceNumber) {
        this.remoteId = remoteId;
        // new nodes get a freshly generated id
        if (uuid == null) {
            uuid = "{" + AppUtils.generateUuid() + "}";
        }
        this.uuid = uuid;
        this.title = title;
        this.url = url;
        this.comment = comment;
        this.position = position;
        this.addTime = addTime;
        this.lastUpdateTime = lastUpdateTime;
        this.permanent = permanent;
        this.parentId = parentId;
        this.children = children;
        this.extraJson = extraJson;
        this.sortOrder = sortOrder;
        this.sequenceNumber = sequenceNumber;
        // A local parent is kept only for nodes that already have a remote id; for unsaved nodes
        // it stays null.
        this.localParentId = this.remoteId == null ? null : parentId;
    }

    /**
     * Type code 0 gives null, and so does any ordinal outside 1 to 8. Ordinals 1 to 7 keep their
     * number, and ordinal 8 becomes BookmarkComparator(0).
     */
    public static BookmarkComparator fromTypeCode(int typeCode) {
        if (typeCode != 0) {
            switch (SortOrders.ordinalOf(typeCode)) {
                case 1:
                    return new BookmarkComparator(1);
                case 2:
                    return new BookmarkComparator(2);
                case 3:
                    return new BookmarkComparator(3);
                case 4:
                    return new BookmarkComparator(4);
                case 5:
                    return new BookmarkComparator(5);
                case 6:
                    return new BookmarkComparator(6);
                case 7:
                    return new BookmarkComparator(7);
                case 8:
                    return new BookmarkComparator(0);
                default:
                    break;
            }
        }
        return null;
    }

    public void save(BookmarkRepository store, boolean createIfNull) {
        saveInternal(store, createIfNull, null);
    }

    public final void saveInternal(BookmarkRepository store, boolean createIfNull, Runnable listener) {
        if (removed) {
            return;
        }
        // True stamps the current time even over an existing one; false keeps any existing time
        // and only fills a missing one.
        if (lastUpdateTime == null || createIfNull) {
            lastUpdateTime = System.currentTimeMillis();
        }
        // On a first save, addTime takes the same value as that update time.
        if (addTime == null) {
            addTime = lastUpdateTime;
        }
        // The save task receives the field values as they are at this call, plus the node itself;
        // ItemUpdateCallback gets the node, the optional listener, the store and the flag.
        store.executor.submit(new ItemSaveTask(store, remoteId, this.getTypeName(), uuid, title, url, comment, position, addTime, lastUpdateTime, permanent, parentId, children, extraJson, this)).then(new ItemUpdateCallback(this, listener, store, createIfNull));
    }

    public void saveWithoutCallback(boolean createIfNull) {
        saveWithListener(createIfNull, null);
    }

    public final void saveWithListener(boolean createIfNull, BackgroundTask listener) {
        // Every save through this path goes to the shared AppDatabases.database.
        saveInternal(AppDatabases.database, createIfNull, listener);
    }

    public abstract String getTypeName();

    // fixed nodes show a localized name instead of their stored title
    public final String onFinish() {
        switch (uuid) {
            case "{00000000-0000-0000-1000-000000000001}":
                return AppInfo.appContext.getString(R.string.folder_managemenet);
            case "{00000000-0000-0000-2000-000000000001}":
                return AppInfo.appContext.getString(R.string.label_managemenet);
            case "{00000000-0000-0000-1000-000000000003}":
                return AppInfo.appContext.getString(R.string.unclassified_bookmark);
            case "{00000000-0000-0000-1000-000000000004}":
                return AppInfo.appContext.getString(R.string.bookmarks_bar);
            case "{00000000-0000-0000-3000-000000000002}":
                return AppInfo.appContext.getString(R.string.inbox);
            case "{00000000-0000-0000-3000-000000000001}":
                return AppInfo.appContext.getString(R.string.ribboned);
            case "{A92EE00C-1090-4902-823C-6B157A87FE17}":
                return AppInfo.appContext.getString(R.string.all_bookmarks);
            case "{451F7E52-9303-4E50-A5F3-9417E98E8AD0}":
                return AppInfo.appContext.getString(R.string.unlabeled);
        }
        // Any other id falls back to the stored title, which may be null.
        return title;
    }

    public final void remove() {
        // Permanent nodes and nodes never stored are left untouched.
        if (permanent || remoteId == null) {
            return;
        }
        // Marked removed first, so any saveInternal call from here on returns at once.
        removed = true;
        BookmarkRepository store = AppDatabases.database;
        //detach all children
        for (Object item : (ArrayList) store.loadChildrenAsync(this, 0, null).get()) {
            ((BookmarkNode) item).detach();
        }
        // A node without a parent has no folder to load; otherwise the parent is loaded and passed
        // with this node to ActionCallback.
        if (parentId != null) {
            store.loadFolderAsync(parentId).then(new ActionCallback(1, this));
        }
        // The DispatchTask captures the remote id before the next line clears it, so the queued
        // task still knows which row to act on; the cleared id then makes a second remove return
        // early.
        store.executor.execute(new DispatchTask(store, this.remoteId, 8, false));
        remoteId = null;
    }

    public abstract void bindIcon(FilteredImageView view, LruCache target);

    public abstract void detach();

    public abstract boolean writeJsonBody(JsonObject root);

    public final boolean exportTo(JsonObject root) {
        try {
            JsonObject json;
            // Starting from the stored extra JSON keeps the keys it holds, and the fixed fields
            // below overwrite any of the same name.
            if (extraJson == null) {
                json = new JsonObject();
            } else {
                json = JsonParser.parse(new StringReader(extraJson)).asObject();
            }
            // The node's object is keyed by its uuid in root.
            root.put(uuid, json);
            json.putString("type", getTypeName());
            json.putString("name", title);
            // Times are kept in milliseconds and written as whole seconds by integer division;
            // 12345 ms becomes 12.
            json.putNumber("addtime", addTime / 1000);
            json.putNumber("lastupdatetime", lastUpdateTime / 1000);
            // permanent is written as 1 or 0, and comment only when it is set.
            json.putNumber("permanent", permanent ? 1 : 0);
            if (comment != null) {
                json.putString("comment", comment);
            }
            return writeJsonBody(json);
        } catch (IllegalStateException | WriteException e) {
            return false;
        }
    }

    public abstract boolean parseJson(JsonArray root);

    public final void bindImage(FilteredImageView view, LruCache target) {
        // Clearing image, color filter and background first means whatever bindIcon does not set
        // is left blank rather than kept from before.
        view.setImageDrawable(null);
        view.setDefaultColorFilterFromAttr(0);
        ViewUtils2.setBackgroundCompat(view, null);
        bindIcon(view, target);
    }
}
