/*
 * Routes many unrelated callbacks through one object whose integer kind picks the behaviour and
 * whose untyped target holds the object acted on. Each method casts target to the one type it
 * needs, so a caller must call only the methods that match the kind and target it built; a
 * mismatch throws ClassCastException. The drag methods work as a pair: onMove stores the hovered
 * row in the adapter and redraws, then onDragEnd moves the dragged entry in the model, saves the
 * new order and resets the adapter's drag fields to -99.
 */
package app.autofill;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.backup.BackupEntry;
import app.bookmark.AppDatabases;
import app.bookmark.BookmarkFolder;
import app.bookmark.BookmarkGroup;
import app.bookmark.BookmarkNode;
import app.bookmark.BookmarkRepository;
import app.bookmark.DragTouchListener;
import app.bookmark.FolderEditListAdapter;
import app.bookmark.GroupListAdapter;
import app.browser2.AppSettings;
import app.browser2.BaseActivity;
import app.browser2.DragListener;
import app.dialog.ExitClickListener;
import app.dialog.SingleLock;
import app.feed.FeedJob;
import app.feed.TopicManager;
import app.feed.TopicSource;


import com.seldetra.ralneno.bookmark.FenrirfsEditInGroupActivity;
import com.seldetra.ralneno.main.MainActivity;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;


import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.co.garlerio.android.ralneno.R;

import valvolix.ValvoLixResult;

public class Dispatcher implements Preference.OnPreferenceClickListener, DragListener {
    /**
     * Selects the branch in onDragEnd, onMove and toString; the constructors set it to the
     * caller's value, or to 3 or 26.
     */
    public final int kind;

    /**
     * Cast on each use, e.g. to ViewGroupOverlay for the overlay methods or to SingleLock for
     * refresh and releaseResource.
     */
    public final Object target;

    public Dispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Reads the private native_instance field of the platform Typeface by reflection; a null
     * typeface, a missing field or denied access all give 0, and the last two also log an error.
     */
    public static long getNativeInstance(Typeface typeface) {
        try {
            if (typeface == null) {
                return 0L;
            }
            Field declaredField = Typeface.class.getDeclaredField("native_instance");
            declaredField.setAccessible(true);
            // The value is read as a Number and widened to long, so any numeric field type is
            // accepted.
            return ((Number) declaredField.get(typeface)).longValue();
        } catch (NoSuchFieldException e) {
            Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
            return 0L;
        } catch (IllegalAccessException e2) {
            Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e2);
            return 0L;
        }
    }

    /**
     * obj must be a ValvoLixResult and target a MainActivity; only a userStatus of 3 or 2 shows
     * the dialog, and any other status does nothing.
     */
    public void showAgeSignalDialog(Object obj) {
        ValvoLixResult valvoLixResult = (ValvoLixResult) obj;
        Object obj2 = this.target;
        MainActivity mainActivity = (MainActivity) obj2;
        try {
            // Exceptions from here to the end of the try, including those from building or showing
            // the dialog, are caught and ignored; the two casts above sit outside it and still
            // throw.
            int i = valvoLixResult.userStatus;
            if (i == 3 || i == 2) {
                // The dialog is built on the page returned by getTopPage, not on the activity in
                // target.
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(BaseActivity.appState.getTopPage());
                dialogBuilder.setTitle(R.string.age_signal_dlg_title);
                dialogBuilder.setMessage(R.string.age_signal_dlg_msg);
                // Back press and outside touches do not dismiss it, so OK, which hands the
                // activity to ExitClickListener, is the only way out.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton("OK", new ExitClickListener(mainActivity));
                dialogBuilder.show();
            }
        } catch (Exception unused) {
        }
    }

    public void releaseResource() {
        ((SingleLock) this.target).release();
    }

    /**
     * Returns the input unchanged and ignores the range and flag arguments.
     */
    public CharSequence filterSequence(CharSequence charSequence, int i, int i2, boolean z) {
        return charSequence;
    }

    public void removeFromOverlay(View view) {
        ((ViewGroupOverlay) this.target).remove(view);
    }

    /**
     * Leaves editorInfo as it is.
     */
    public void prepareEditorInfo(EditorInfo editorInfo) {
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ((BackupEntry) this.target).showRestoreDialog();
        // True marks the click as handled.
        return true;
    }

    @Override
    public void onDragEnd() {
        switch (this.kind) {
            case 7:
                DragTouchListener dragTouchListener = (DragTouchListener) this.target;
                // position is the dragged row and dropTarget the row stored by the last accepted
                // onMove.
                int i = dragTouchListener.position;
                GroupListAdapter groupListAdapter = (GroupListAdapter) dragTouchListener.adapter;
                int i2 = groupListAdapter.dropTarget;
                if (i != i2) {
                    BookmarkGroup bookmarkGroup = ((FenrirfsEditInGroupActivity) groupListAdapter.host).group;
                    LinkedList linkedList = new LinkedList();
                    // The group's order is rebuilt as remoteIds from getChildren before moving, so
                    // the move works on the current child ids.
                    Iterator it = ((ArrayList) bookmarkGroup.getChildren().get()).iterator();
                    while (it.hasNext()) {
                        linkedList.add(((BookmarkNode) it.next()).remoteId);
                    }
                    bookmarkGroup.children = linkedList;
                    // Both indices are checked against the list size; if either is out of range
                    // nothing is moved or saved, yet the adapter is still reset below. Example:
                    // moving 0 to 2 in [a,b,c] removes a giving [b,c], then inserts at 2 giving
                    // [b,c,a].
                    if (i < linkedList.size() && i2 < bookmarkGroup.children.size()) {
                        Long l = (Long) bookmarkGroup.children.remove(i);
                        bookmarkGroup.children.add(i2, l);
                        bookmarkGroup.saveWithListener(true, null);
                    }
                }
                // -99 marks no drag in progress; both fields are reset and the list refreshed
                // whether or not anything moved.
                groupListAdapter.dragFrom = -99;
                groupListAdapter.dropTarget = -99;
                groupListAdapter.refresh();
                return;
            case 8:
                DragTouchListener dragTouchListener2 = (DragTouchListener) this.target;
                int i3 = dragTouchListener2.position;
                FolderEditListAdapter folderEditListAdapter = (FolderEditListAdapter) dragTouchListener2.adapter;
                int i4 = folderEditListAdapter.dragTo;
                if (i3 != i4) {
                    BookmarkFolder bookmarkFolder = folderEditListAdapter.activity.folder;
                    BookmarkRepository bookmarkStore = AppDatabases.database;
                    // The offset is the count of children loaded with mode 0 minus the folder's
                    // own child count, and it is added to both row indices. Example: 5 loaded
                    // against 3 children gives 2, so dragging row 0 to row 1 moves index 2 to
                    // index 3.
                    int size = ((ArrayList) bookmarkStore.loadChildrenAsync(bookmarkFolder, 0, null).get()).size() - bookmarkFolder.getChildren().size();
                    int i5 = i3 + size;
                    int i6 = i4 + size;
                    LinkedList q = new LinkedList();
                    // The order list is rebuilt from the children loaded with mode 1 for the
                    // folder's current child ids.
                    Iterator it2 = ((ArrayList) bookmarkStore.loadChildrenAsync(bookmarkFolder, 1, bookmarkFolder.children).get()).iterator();
                    while (it2.hasNext()) {
                        q.add(((BookmarkNode) it2.next()).remoteId);
                    }
                    bookmarkFolder.children = q;
                    // Same range check as kind 7, on the offset indices; out of range means no
                    // move and no save.
                    if (i5 < q.size() && i6 < bookmarkFolder.children.size()) {
                        Long l2 = (Long) bookmarkFolder.children.remove(i5);
                        bookmarkFolder.children.add(i6, l2);
                        bookmarkFolder.saveWithListener(true, null);
                    }
                }
                folderEditListAdapter.dragFrom = -99;
                folderEditListAdapter.dragTo = -99;
                folderEditListAdapter.refresh();
                return;
            default:
                DragTouchListener dragTouchListener3 = (DragTouchListener) this.target;
                GroupListAdapter groupListAdapter2 = (GroupListAdapter) dragTouchListener3.adapter;
                // Here the start row comes from the adapter's dragFrom, not from the listener's
                // position as in kinds 7 and 8.
                int i7 = groupListAdapter2.dragFrom;
                if (i7 != groupListAdapter2.dropTarget) {
                    // The topic is taken out and reinserted at dropTarget in the TopicManager's
                    // list, which is then saved as the key order.
                    TopicSource topicSource = (TopicSource) ((TopicManager) groupListAdapter2.host).topics.remove(i7);
                    ((TopicManager) groupListAdapter2.host).topics.add(groupListAdapter2.dropTarget, topicSource);
                    TopicManager topicManager = (TopicManager) groupListAdapter2.host;
                    // Every key gets a leading comma, so keys A and B are saved as ",A,B".
                    StringBuilder sb = new StringBuilder();
                    Iterator it3 = topicManager.topics.iterator();
                    while (it3.hasNext()) {
                        sb.append(",");
                        sb.append(((TopicSource) it3.next()).key);
                    }
                    AppSettings.instance.topicsSourceOrderIds.set(sb.toString());
                }
                groupListAdapter2.dragFrom = -99;
                groupListAdapter2.dropTarget = -99;
                // notifyDataSetChanged is used here instead of refresh.
                groupListAdapter2.notifyDataSetChanged();
                TopicManager topicManager2 = (TopicManager) groupListAdapter2.host;
                // A FeedJob with code 3 is queued on the manager's feedExecutor after every drag
                // end, moved or not.
                topicManager2.feedExecutor.execute(new FeedJob(topicManager2, 3));
                return;
        }
    }

    @Override
    public void onMove(int dropPosition, int dragPosition) {
        switch (this.kind) {
            case 7: {
                DragTouchListener dragTouchListener = (DragTouchListener) this.target;
                // dropPosition is accepted only if it differs from dragPosition, lies inside the
                // item list and is not a permanent node; otherwise the earlier drop target stays.
                if (dropPosition != dragPosition && dropPosition >= 0
                        && dropPosition < ((ArrayList) ((GroupListAdapter) dragTouchListener.adapter).items).size()
                        && !((BookmarkNode) ((ArrayList) ((GroupListAdapter) dragTouchListener.adapter).items).get(dropPosition)).permanent) {
                    GroupListAdapter groupListAdapter = (GroupListAdapter) dragTouchListener.adapter;
                    groupListAdapter.dropTarget = dropPosition;
                    groupListAdapter.notifyDataSetChanged();
                }
                return;
            }
            case 8: {
                DragTouchListener dragTouchListener = (DragTouchListener) this.target;
                if (dropPosition != dragPosition && dropPosition >= 0
                        && dropPosition < ((FolderEditListAdapter) dragTouchListener.adapter).items.size()
                        && !((BookmarkNode) ((FolderEditListAdapter) dragTouchListener.adapter).items.get(dropPosition)).permanent) {
                    FolderEditListAdapter folderEditListAdapter = (FolderEditListAdapter) dragTouchListener.adapter;
                    folderEditListAdapter.dragTo = dropPosition;
                    folderEditListAdapter.notifyDataSetChanged();
                }
                return;
            }
            default: {
                DragTouchListener dragTouchListener = (DragTouchListener) this.target;
                // Topics have no permanent flag, so only the range is checked, against the
                // manager's topic list rather than the adapter's items.
                if (dropPosition != dragPosition && dropPosition >= 0
                        && dropPosition < ((TopicManager) ((GroupListAdapter) dragTouchListener.adapter).host).topics.size()) {
                    GroupListAdapter groupListAdapter = (GroupListAdapter) dragTouchListener.adapter;
                    groupListAdapter.dropTarget = dropPosition;
                    groupListAdapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    public void addToOverlay(View view) {
        ((ViewGroupOverlay) this.target).add(view);
    }

    @Override
    public String toString() {
        // Kind 16 shows the wrapped map, kind 18 a factory description naming Calendar and
        // GregorianCalendar plus target, and every other kind Object's default form.
        switch (this.kind) {
            case 16:
                return ((Map) this.target).toString();
            case 18:
                return "Factory[type=" + Calendar.class.getName() + "+" + GregorianCalendar.class.getName() + ",adapter=" + this.target + "]";
            default:
                return super.toString();
        }
    }

    /**
     * Calls reduce on the SingleLock that the kind 21 constructor creates.
     */
    public void refresh() {
        ((SingleLock) this.target).reduce();
    }

    /**
     * Kind 26: addToOverlay and removeFromOverlay work on the platform ViewGroupOverlay.
     */
    public Dispatcher(ViewGroup viewGroup) {
        this.kind = 26;
        this.target = viewGroup.getOverlay();
    }

    /**
     * Kind 14 creates a ConcurrentHashMap, and kind 21 creates
     * the SingleLock used by refresh and releaseResource. Every other kind gets an ArrayDeque.
     */
    public Dispatcher(int i) {
        this.kind = i;
        switch (i) {
            case 14:
                this.target = new ConcurrentHashMap();
                return;
            case 21:
                this.target = new SingleLock();
                return;
            default:
                this.target = new ArrayDeque();
                return;
        }
    }

    public Dispatcher(Context context) {
        // Stores the application context rather than the context passed in.
        this.kind = 3;
        this.target = context.getApplicationContext();
    }
}
