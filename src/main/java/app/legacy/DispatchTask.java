package app.legacy;

import android.database.sqlite.SQLiteStatement;
import android.widget.Spinner;

import app.alert.AlertDialogParams;
import app.backup.DialogClickListener;
import app.backup.ExtensionTask;
import app.bookmark.ActionClickListener2;
import app.bookmark.AppDatabases;
import app.bookmark.BookmarkFolder;
import app.bookmark.BookmarkNode;
import app.bookmark.BookmarkRepository;
import app.bookmark.DialogClickHandler;
import app.bookmark.FolderFragment;
import app.bookmark.ItemLongClickListener;
import app.bookmark.LabelSpinnerAdapter;
import app.minetra.ClosedTab;
import app.minetra.DeleteTask;
import app.minetra.ElementDatabase;
import app.minetra.ElementDatabaseHolder;
import app.minetra.FaviconRepo;
import app.minetra.FaviconStore;
import app.minetra.HistoryItem;
import app.browser2.BaseActivity;
import app.dialog.AlertDialogBuilder;
import app.feed.TopicManager;
import app.feed.TopicsStore;
import app.util.FileTree;
import app.util.ViewUtils;

import com.seldetra.ralneno.bookmark.FenrirfsEditInGroupActivity;
import com.seldetra.ralneno.bookmark.FolderEditActivity;
import com.seldetra.ralneno.main.CheckFilesDirActivity;
import com.seldetra.ralneno.tab.Tab;

import app.chrome.OverlayHost;
import app.util.ResultCallback;

import gesture.BackForwardGesture;
import gesture.ForwardBackGesture;
import gesture.GestureHandler;
import gesture.GestureRecognizer;
import gesture.HistoryGesture;
import gesture.RalnenoGesture;
import gesture.SwipeGesture;
import gesture.TouchPagingGesture;

import java.util.ArrayList;
import java.util.HashSet;

import jp.co.garlerio.android.ralneno.R;

/**
 * Runnable whose work depends on kind. The constructor takes (arg2, arg1, kind, flag): the owner
 * first, then the value it works on.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final boolean flag;

    public DispatchTask(Object arg2, Object arg1, int kind, boolean flag) {
        this.kind = kind;
        this.arg2 = arg2;
        this.arg1 = arg1;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7: {
                // After a folder is created from the bookmark edit screen: the folder spinner
                // (DialogClickHandler kind 1: adapter, spinner) is rebuilt with the new folder
                // selected. The load waits for the queued save, which gives the folder its id.
                DialogClickHandler handler = (DialogClickHandler) this.arg2;
                LabelSpinnerAdapter adapter = (LabelSpinnerAdapter) handler.first;
                AppDatabases.database.loadRootAsync().get();
                adapter.items.clear();
                ((ArrayList) adapter.extra).clear();
                adapter.bindSpinner((Spinner) handler.second, ((BookmarkFolder) this.arg1).remoteId, null);
                return;
            }
            case 8: {
                // On the repository executor: deletes the row of id arg1 and every label link
                // of it (as label or as item), and drops the node from both caches.
                BookmarkRepository store = (BookmarkRepository) this.arg2;
                Long id = (Long) this.arg1;
                store.deleteStatement.bindLong(1, id);
                store.deleteStatement.execute();
                store.deleteStatement.clearBindings();
                store.deleteLabelLinksStatement.bindLong(1, id);
                store.deleteLabelLinksStatement.bindLong(2, id);
                store.deleteLabelLinksStatement.execute();
                store.deleteLabelLinksStatement.clearBindings();
                BookmarkNode node = (BookmarkNode) store.idCache.get(id);
                if (node != null) {
                    store.idCache.remove(id);
                    store.guidCache.remove(node.uuid);
                }
                store.flushAsync(true);
                return;
            }
            case 9: {
                // The selected groups and labels of the group edit screen go into the group arg1.
                FenrirfsEditInGroupActivity activity = ((ActionClickListener2) this.arg2).activity;
                moveSelection(activity.selectedItems, (BookmarkNode) this.arg1);
                activity.adapter.refresh();
                return;
            }
            case 10: {
                // The selected folders and bookmarks of the folder edit screen go into the folder
                // arg1.
                FolderEditActivity activity = (FolderEditActivity) this.arg2;
                moveSelection(activity.selectedItems, (BookmarkNode) this.arg1);
                activity.adapter.refresh();
                return;
            }
            case 11: {
                // Asks before the bookmark arg1 of the folder list is deleted
                // (DialogClickListener 13).
                AlertDialogBuilder builder = new AlertDialogBuilder(((FolderFragment) ((ItemLongClickListener) this.arg2).host).h());
                builder.setTitle(android.R.string.dialog_alert_title);
                builder.setMessage(R.string.do_you_delete_bookmark);
                builder.setPositiveButton(android.R.string.ok, new DialogClickListener(13, this));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
            case 15: {
                // On the topics initExecutor: records the topic entry URL arg1 as visited now.
                TopicManager manager = (TopicManager) this.arg2;
                SQLiteStatement statement = manager.statement;
                statement.bindString(1, (String) this.arg1);
                statement.bindLong(2, System.currentTimeMillis());
                statement.execute();
                statement.clearBindings();
                return;
            }
            case 16: {
                // On the rss.db queue: deletes the stored RSS source whose key is arg1
                // (RSS_TOPICS_<row id>); a built-in key matches no row.
                TopicsStore store = (TopicsStore) this.arg2;
                SQLiteStatement statement = store.deleteStatement;
                statement.bindLong(1, TopicsStore.parseId((String) this.arg1));
                statement.execute();
                statement.clearBindings();
                return;
            }
            case 21: {
                // Deletes the closed tab arg1, then runs arg2, which reloads the list.
                ElementDatabase database = ElementDatabaseHolder.instance;
                database.cache.execute(new DeleteTask(database, ((ClosedTab) this.arg1).id, 0));
                ((Runnable) this.arg2).run();
                return;
            }
            case 22: {
                // Deletes the history entry arg1, then runs arg2, which reloads the list.
                FaviconRepo repo = FaviconStore.instance;
                repo.executor.execute(new DeleteTask(repo, ((HistoryItem) this.arg1).id, 1));
                ((Runnable) this.arg2).run();
                return;
            }
            case 6: {
                // OK of the backup dialog: writes the checked categories of the BackupManager
                // (arg2) into the folder arg1 (null before Android 10) under a progress dialog.
                new ExtensionTask(this, BaseActivity.appState.getTopPage());
                return;
            }
            case 26: {
                // On the main thread: the storage summary (arg1) of a storage check; Details opens
                // the folder check that arg2 asked for (DialogClickListener 18).
                AlertDialogBuilder builder = new AlertDialogBuilder(BaseActivity.appState.getTopPage());
                builder.params.message = (String) this.arg1;
                builder.setPositiveButton(R.string.details, new DialogClickListener(18, this));
                builder.setNegativeButton(R.string.close, null);
                builder.show();
                return;
            }
            case 17: {
                // On the gesture queue: builds every recognizer of the page (arg1 is the overlay
                // that shows their icons) into the handler's list.
                OverlayHost owner = (OverlayHost) this.arg1;
                ArrayList handlers = new ArrayList();
                for (int i = 0; i < 6; i++) {
                    handlers.add(new BackForwardGesture(owner, i));
                    handlers.add(new ForwardBackGesture(owner, i));
                }
                for (int i = 0; i < 2; i++) {
                    handlers.add(new TouchPagingGesture(owner, i));
                    handlers.add(new SwipeGesture(owner, i));
                }
                handlers.add(new HistoryGesture(owner));
                for (int i = 0; i < 9; i++) {
                    handlers.add(new RalnenoGesture(owner, i));
                }
                ((GestureHandler) this.arg2).handlers = handlers;
                return;
            }
            case 18:
            case 19:
            case 20: {
                // On the gesture queue, after the points queued before it: the first active
                // recognizer. 18 (a move) shows its icon; 19 (the finger lifted) runs its action;
                // 20 (a move) runs it at once for a swipe gesture, which then ends this touch. The
                // callback (arg1) hears on the main thread whether one was found and acted on.
                GestureHandler handler = (GestureHandler) this.arg2;
                GestureRecognizer found = null;
                for (Object item : handler.handlers) {
                    GestureRecognizer recognizer = (GestureRecognizer) item;
                    if (recognizer.active) {
                        found = recognizer;
                        break;
                    }
                }
                if (found != null && this.kind == 20 && !found.isSwipeGesture()) {
                    found = null;
                }
                if (found != null && this.kind == 20) {
                    for (Object item : handler.handlers) {
                        GestureRecognizer recognizer = (GestureRecognizer) item;
                        recognizer.index = recognizer.points.size();
                        recognizer.active = false;
                    }
                }
                final GestureRecognizer recognizer = found;
                final ResultCallback callback = (ResultCallback) this.arg1;
                final int step = this.kind;
                ViewUtils.post(() -> {
                    if (recognizer != null) {
                        if (step == 18) {
                            recognizer.reset();
                        } else {
                            recognizer.onStart();
                        }
                    }
                    callback.onResult(recognizer != null);
                });
                return;
            }
            case 28: {
                // On a worker: the files the tab arg1 keeps in its state folder, with their sizes,
                // shown in a dialog on the main thread.
                Tab tab = (Tab) this.arg1;
                FileTree tree = new FileTree(tab.stateDir, false);
                StringBuilder text = new StringBuilder();
                text.append(tab.stateDir.getPath()).append('\n').append(CheckFilesDirActivity.formatSize(tree.size));
                for (FileTree child : tree.children) {
                    text.append('\n').append(child.file.getName()).append("  ").append(CheckFilesDirActivity.formatSize(child.size));
                }
                String message = text.toString();
                ViewUtils.post(() -> {
                    AlertDialogBuilder builder = new AlertDialogBuilder(BaseActivity.appState.getTopPage());
                    builder.params.message = message;
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.show();
                });
                return;
            }
        }
    }

    /**
     * Moves each node of selection under target and saves it, then empties the selection. A node
     * is not moved into itself or into a folder or group inside it.
     */
    private static void moveSelection(HashSet selection, BookmarkNode target) {
        for (Object item : selection) {
            BookmarkNode node = (BookmarkNode) item;
            BookmarkNode parent = target;
            while (parent != null && parent != node) {
                parent = parent.parentId == null ? null : (BookmarkNode) AppDatabases.database.loadFolderAsync(parent.parentId).get();
            }
            if (parent == null) {
                node.parentId = target.remoteId;
                node.saveWithListener(true, null);
            }
        }
        selection.clear();
    }
}
