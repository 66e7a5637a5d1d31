/*
 * Represents a bookmark folder node: it loads its children through the shared BookmarkRepository,
 * blocking on each future, and builds on that to open every bookmark, export to JSON and collect
 * the folder tree. getChildren is the common entry point, and it applies the user's sort setting.
 * When this folder's uuid equals the fixed id it checks, getChildren also drops the two special
 * folders returned by BookmarkDataLoader codes 6 and 7 while they have no children. JSON export
 * alternates between parseJson, which appends an object, and containsMatch, which fills that
 * object with the children. showEditDialog builds the create or edit form, and its delete button
 * is wired to BookmarkDialogClickListener action 0.
 */
package app.bookmark;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.seldetra.ralneno.FilteredImageView;
import com.seldetra.ralneno.tab.TabManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jp.co.garlerio.android.ralneno.R;

import app.alert.AlertDialogParams;
import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.dialog.AlertDialogBuilder;
import android.util.LruCache;
import app.json.JsonArray;
import app.json.JsonObject;
import app.json.WriteException;
import app.async.AsyncTask2;
import app.threads.SerialQueue;
import common.FileNameUtils;

public final class BookmarkFolder extends BookmarkNode {
    public BookmarkFolder(Long remoteId, String uuid, String title, String url, String comment,
                          Integer labelListId, Long addTime, Long lastUpdatedTime, Boolean permanent,
                          Long parentId, LinkedList children, String flags, Integer position, Long sequenceNumber) {
        super(remoteId, uuid, title, url, comment, labelListId, addTime, lastUpdatedTime, permanent,
            parentId, children, flags, position, sequenceNumber);
    }

    /**
     * Opens every bookmark in this folder and, depth first, in all of its subfolders, recording a
     * visit for each one before opening its URL in the current or a new tab.
     */
    public final void applyChanges() {
        ArrayList children = this.getChildren();

        for (Object item : children) {
            BookmarkNode node = (BookmarkNode) item;
            // Non-folder children are cast to BookmarkEntry, so any other node type found here
            // throws a ClassCastException.
            if (node.getTypeName().equals("folder")) {
                ((BookmarkFolder) node).applyChanges();
                continue;
            }

            BookmarkEntry entry = (BookmarkEntry) node;
            entry.recordVisit();
            TabManager.instance.openInCurrentOrNewTab(entry.url);
        }
    }

    /**
     * Writes this folder's children into json as an array keyed by this folder's uuid. It returns
     * false if a WriteException is thrown or if any child's parseJson fails, and it stops at the
     * first such child.
     */
    public final boolean containsMatch(JsonObject json) {
        try {
            boolean result = true;
            JsonArray array = new JsonArray();
            json.put(this.uuid, array);
            // Loads the children with sort argument 1 instead of the user's sort setting, so the
            // export order does not depend on that preference.
            ArrayList children = (ArrayList) AppDatabases.database
                .loadChildrenAsync(this, 1, this.children).get();

            for (Object item : children) {
                BookmarkNode child = (BookmarkNode) item;
                if (!child.parseJson(array)) {
                    result = false;
                    break;
                }
            }
            return result;
        } catch (WriteException e) {
            return false;
        }
    }

    /**
     * Blocks the calling thread until the repository future returns the children sorted by the
     * user's folder sort setting.
     */
    public final ArrayList getChildren() {
        int batchSize = FileNameUtils.bookmarkSortOf(AppSettings.instance.folderSortBy.get());
        BookmarkRepository database = AppDatabases.database;
        AsyncTask2 future = database.loadChildrenAsync(this, batchSize, this.children);
        SerialQueue executor = database.executor;
        ArrayList list = (ArrayList) future.get();
        // For every folder other than the one with this uuid, the loaded list is returned
        // unchanged.
        if (!this.uuid.equals("{00000000-0000-0000-1000-000000000001}")) {
            return list;
        }

        // Hide the two special folders while they are empty
        BookmarkFolder folder = (BookmarkFolder) executor.submit(new BookmarkDataLoader(database, 6)).get();
        int index = list.indexOf(folder);
        // The emptiness check loads the special folder's own children with sort 0 and no cached
        // list. A special folder that is not in the list gives index -1 and is left alone.
        if (index >= 0 && ((ArrayList) database.loadChildrenAsync(folder, 0, null).get()).isEmpty()) {
            list.remove(index);
        }

        BookmarkFolder folder1 = (BookmarkFolder) executor.submit(new BookmarkDataLoader(database, 7)).get();
        int index1 = list.indexOf(folder1);
        if (index1 >= 0 && ((ArrayList) database.loadChildrenAsync(folder1, 0, null).get()).isEmpty()) {
            list.remove(index1);
        }
        return list;
    }

    @Override
    public final String getTypeName() {
        return "folder";
    }

    @Override
    public final void detach() {
        this.remove();
    }

    @Override
    public final void bindIcon(FilteredImageView iconView, LruCache target) {
        iconView.setImageResource(this.uuid.equals("{00000000-0000-0000-1000-000000000003}") ? R.drawable.ic_bookmark_unclassified_24dp : R.drawable.ic_folder_24dp);
        // Both icons are drawn at 54 percent opacity.
        iconView.setAlpha(0.54F);
    }

    @Override
    public final boolean writeJsonBody(JsonObject json) {
        // Folders have no body of their own to write; their content goes out through parseJson.
        return true;
    }

    @Override
    public final boolean parseJson(JsonArray array) {
        JsonObject json = new JsonObject();
        array.add(json);
        return containsMatch(json);
    }

    /**
     * Adds this folder and its subfolders to result in depth-first pre-order, with indices
     * recording each folder's depth. For example, a root at index 0 whose child A has a child B
     * adds root, A, B with depths 0, 1, 2.
     */
    public final void collectFolders(ArrayList result, ArrayList indices, int index, List exclude) {
        result.add(this);
        indices.add(index);
        ArrayList list = getChildren();

        for (Object item : list) {
            BookmarkNode node = (BookmarkNode) item;
            if (!node.getTypeName().equals("folder")) {
                continue;
            }
            BookmarkFolder folder = (BookmarkFolder) node;
            // An excluded folder is skipped together with its whole subtree, since the recursion
            // never reaches it.
            if (exclude != null && exclude.contains(node)) {
                continue;
            }
            folder.collectFolders(result, indices, index + 1, exclude);
        }
    }

    /**
     * Does nothing for permanent folders. The spinner starts at this folder's parentId when
     * bookmarkFolder is null, and otherwise at bookmarkFolder's remoteId.
     */
    public final void showEditDialog(BookmarkFolder bookmarkFolder, Runnable runnable) {
        if (permanent) {
            return;
        }
        NavigationManager navManager = BookmarkNode.defaultOwner;
        View dialogView = navManager.inflate2(R.layout.bookmark_folder_edit_dialog);
        EditText titleField = dialogView.findViewById(R.id.name);
        titleField.setText(title);

        Spinner folderSpinner = dialogView.findViewById(R.id.folder_spinner);
        BookmarkRepository database = AppDatabases.database;
        // The spinner is offered the special folder from loader code 6 together with this folder.
        BookmarkFolder[] folders = new BookmarkFolder[]{
            (BookmarkFolder) database.executor.submit(new BookmarkDataLoader(database, 6)).get(),
            this
        };
        LabelSpinnerAdapter spinnerAdapter = new LabelSpinnerAdapter(0);
        spinnerAdapter.bindSpinner(folderSpinner,
            bookmarkFolder == null ? this.parentId : bookmarkFolder.remoteId, Arrays.asList(folders));

        AlertDialogBuilder db = new AlertDialogBuilder(navManager.getTopPage());
        // A null remoteId marks a folder not yet saved, so the title reads create instead of edit,
        // and no delete button is added below.
        db.setTitle(this.remoteId == null ? R.string.create_folder : R.string.edit_folder);
        ((AlertDialogParams) db.params).view = dialogView;
        // The OK button reads the title field and the spinner choice, then runs runnable.
        db.setPositiveButton(android.R.string.ok, new InputDialogClickListener(this, titleField, spinnerAdapter, folderSpinner, runnable));
        db.setNegativeButton(android.R.string.cancel, null);
        if (this.remoteId != null) {
            db.setNeutralButton(R.string.delete, new BookmarkDialogClickListener(this, 0, runnable));
        }
        db.show();
    }
}
