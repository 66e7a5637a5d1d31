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
import app.bookmark.BookmarkStore;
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

import c5.y_2;

import com.seldetra.ralneno.bookmark.FenrirfsEditInGroupActivity;
import com.seldetra.ralneno.main.MainActivity;
import com.google.android.material.behavior.SwipeDismissBehavior;

import e.o0_2;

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

import k.h0;
import k.z_2;

import app.widget.i2_2;
import app.widget.l3_2;
import app.widget.q3_2;
import app.widget.z0_2;

import m0.w0_2;

import n0.w_2;

import valvolix.ValvoLixResult;

/**
 * One class serves many unrelated callbacks. The kind chosen at construction decides what target
 * holds, and each method casts target to the type it expects, so calling a method that does not
 * match the kind throws ClassCastException.
 */
public class Dispatcher implements w_2, androidx.emoji2.text.m_2, d1.i_2, DragListener, e5.r_2, d3.a_2, e1.e_2, i2_2, z_2, k.k_2, z0_2 {
    public final int kind;

    public final Object target;

    public Dispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /* Picks the entry whose weight and italic flag are closest to the requested style. */
    public static Object findClosestFont(Object[] fontArr, int i, s3.e_2 extractor) {
        boolean z;
        // Style bit 0 asks for weight 700 instead of 400; bit 1 asks for italic.
        int i2 = (i & 1) == 0 ? 400 : 700;
        boolean z2 = (i & 2) != 0;
        Object obj = null;
        int i3 = Integer.MAX_VALUE;
        for (Object obj2 : fontArr) {
            int i4 = 0;
            switch (extractor.a) {
                case 12:
                    i4 = ((j0.h_2) obj2).c;
                    break;
                default:
                    i4 = ((d0.h_2) obj2).b;
                    break;
            }
            int abs = Math.abs(i4 - i2) * 2;
            switch (extractor.a) {
                case 12:
                    z = ((j0.h_2) obj2).d;
                    break;
                default:
                    z = ((d0.h_2) obj2).c;
                    break;
            }
            int i5 = abs + (z == z2 ? 0 : 1);
            if (obj == null || i3 > i5) {
                obj = obj2;
                i3 = i5;
            }
        }
        return obj;
    }

    /**
     * Reads the hidden native_instance field by reflection. Returns 0 for a null typeface or when
     * the field cannot be read, and callers treat 0 as "no key".
     */
    public static long getNativeInstance(Typeface typeface) {
        try {
            if (typeface == null) {
                return 0L;
            }
            Field declaredField = Typeface.class.getDeclaredField("native_instance");
            declaredField.setAccessible(true);
            return ((Number) declaredField.get(typeface)).longValue();
        } catch (NoSuchFieldException e) {
            Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
            return 0L;
        } catch (IllegalAccessException e2) {
            Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e2);
            return 0L;
        }
    }

    public void showAgeSignalDialog(Object obj) {
        ValvoLixResult valvoLixResult = (ValvoLixResult) obj;
        Object obj2 = this.target;
        MainActivity mainActivity = (MainActivity) obj2;
        try {
            int i = valvoLixResult.userStatus;
            a5.g_2 companion = MainActivity.Companion;
            // Only result codes 2 and 3 show the dialog; other codes do nothing. Any exception
            // while building the dialog is dropped.
            if (i == 3 || i == 2) {
                j3.b_2 dialogBuilder = new j3.b_2(BaseActivity.appState.getTopPage());
                dialogBuilder.L(R.string.age_signal_dlg_title);
                dialogBuilder.E(R.string.age_signal_dlg_msg);
                ((e.f) dialogBuilder.c).m = false;
                dialogBuilder.J("OK", new ExitClickListener(mainActivity));
                dialogBuilder.C();
            }
        } catch (Exception unused) {
        }
    }

    public void releaseResource() {
        ((SingleLock) this.target).release();
    }

    public CharSequence filterSequence(CharSequence charSequence, int i, int i2, boolean z) {
        return charSequence;
    }

    public void removeFromOverlay(View view) {
        k1.w_2 overlayHost;
        ArrayList arrayList;
        switch (this.kind) {
            case 25:
                overlayHost = (k1.w_2) this.target;
                overlayHost.removeView(view);
                // Once the last child is gone and list c is empty, the host is marked disposed and
                // detached from its parent view. After that, addToOverlay throws and a new
                // instance is needed.
                if (overlayHost.getChildCount() == 0 && ((arrayList = overlayHost.c) == null || arrayList.size() == 0)) {
                    overlayHost.e = true;
                    overlayHost.a.removeView(overlayHost);
                    break;
                }
                break;
            default:
                ((ViewGroupOverlay) this.target).remove(view);
                return;
        }
    }

    public void prepareEditorInfo(EditorInfo editorInfo) {
    }

    @Override
    public void a(k.m_2 menuBuilder, boolean z) {
        if (menuBuilder instanceof h0) {
            ((h0) menuBuilder).z.k().c(false);
        }
        // Forwarded only when a callback is set.
        z_2 callback = ((l.j_2) this.target).e;
        if (callback != null) {
            callback.a(menuBuilder, z);
        }
    }

    @Override
    public boolean b(View view) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        if (!swipeDismissBehavior.r(view)) {
            return false;
        }
        // The view is slid a full width off screen and made transparent. It moves left when d is 0
        // with l equal to 1, or d is 1 with l not equal to 1; otherwise it moves right.
        boolean z = w0_2.l(view) == 1;
        int i = swipeDismissBehavior.d;
        w0_2.w(view, (i == 0 && z) || (i == 1 && !z) ? -view.getWidth() : view.getWidth());
        view.setAlpha(0.0f);
        return true;
    }

    @Override
    public void c(k.m_2 menuBuilder, k.o_2 menuItem) {
        int i;
        k.g_2 popup = (k.g_2) this.target;
        Handler handler = popup.f;
        // Drops every pending callback, including tasks queued for other menus, before the new one
        // is posted.
        handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = popup.h;
        int size = arrayList.size();
        int i2 = 0;
        while (true) {
            if (i2 >= size) {
                i = -1;
                break;
            } else {
                if (menuBuilder == ((k.f) arrayList.get(i2)).b) {
                    i = i2;
                    break;
                }
                i2++;
            }
        }
        // A menu that is not in list h is ignored.
        if (i == -1) {
            return;
        }
        // Null when the menu is the last entry.
        k.f nextEntry = null;
        int i3 = i + 1;
        if (i3 < arrayList.size()) {
            nextEntry = (k.f) arrayList.get(i3);
        }
        // The task is posted with menuBuilder as its token, so d() can cancel it within the 200 ms
        // delay.
        handler.postAtTime(new BackgroundTask2(this, nextEntry, menuItem, menuBuilder, 2), menuBuilder, SystemClock.uptimeMillis() + 200);
    }

    @Override
    public void d(k.m_2 menuBuilder, MenuItem menuItem) {
        ((k.g_2) this.target).f.removeCallbacksAndMessages(menuBuilder);
    }

    @Override
    public boolean e(Preference preference) {
        ((BackupEntry) this.target).showRestoreDialog();
        return true;
    }

    @Override
    public void f(int i) {
    }

    @Override
    public void onDragEnd() {
        switch (this.kind) {
            case 7:
                DragTouchListener dragTouchListener = (DragTouchListener) this.target;
                // The id list is rebuilt from the current children before the move. Nothing is
                // saved when either index falls outside it.
                int i = dragTouchListener.position;
                GroupListAdapter groupListAdapter = (GroupListAdapter) dragTouchListener.adapter;
                int i2 = groupListAdapter.dropTarget;
                if (i != i2) {
                    BookmarkGroup bookmarkGroup = ((FenrirfsEditInGroupActivity) groupListAdapter.host).group;
                    LinkedList linkedList = new LinkedList();
                    Iterator it = ((ArrayList) bookmarkGroup.getChildren().get()).iterator();
                    while (it.hasNext()) {
                        linkedList.add(((BookmarkNode) it.next()).id);
                    }
                    bookmarkGroup.children = linkedList;
                    if (i < linkedList.size() && i2 < bookmarkGroup.children.size()) {
                        Long l = (Long) bookmarkGroup.children.remove(i);
                        bookmarkGroup.children.add(i2, l);
                        bookmarkGroup.saveWithListener(true, null);
                    }
                }
                // -99 marks "no drag in progress"; onMove sets these values again on the next
                // drag.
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
                    BookmarkStore bookmarkStore = AppDatabases.database;
                    // Both positions are shifted by the gap between the full child count (mode 0)
                    // and getChildren().size(). Example: 5 loaded and 3 returned gives offset 2,
                    // so moving row 0 to row 1 moves the id at index 2 to index 3.
                    int size = ((ArrayList) bookmarkStore.loadChildrenAsync(bookmarkFolder, 0, null).get()).size() - bookmarkFolder.getChildren().size();
                    int i5 = i3 + size;
                    int i6 = i4 + size;
                    LinkedList q = new LinkedList();
                    Iterator it2 = ((ArrayList) bookmarkStore.loadChildrenAsync(bookmarkFolder, 1, bookmarkFolder.children).get()).iterator();
                    while (it2.hasNext()) {
                        q.add(((BookmarkNode) it2.next()).id);
                    }
                    bookmarkFolder.children = q;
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
                // Uses dragFrom, not the listener position as the bookmark branches do.
                int i7 = groupListAdapter2.dragFrom;
                if (i7 != groupListAdapter2.dropTarget) {
                    TopicSource topicSource = (TopicSource) ((TopicManager) groupListAdapter2.host).topics.remove(i7);
                    ((TopicManager) groupListAdapter2.host).topics.add(groupListAdapter2.dropTarget, topicSource);
                    TopicManager topicManager = (TopicManager) groupListAdapter2.host;
                    // Every id gets a leading comma, so ids 3 and 7 are saved as ",3,7".
                    StringBuilder sb = new StringBuilder();
                    Iterator it3 = topicManager.topics.iterator();
                    while (it3.hasNext()) {
                        sb.append(",");
                        sb.append(((TopicSource) it3.next()).id);
                    }
                    AppSettings.instance.topicsSourceOrderIds.set(sb.toString());
                }
                groupListAdapter2.dragFrom = -99;
                groupListAdapter2.dropTarget = -99;
                groupListAdapter2.notifyDataSetChanged();
                TopicManager topicManager2 = (TopicManager) groupListAdapter2.host;
                // The feed job runs after every drag end, even when nothing moved.
                topicManager2.feedExecutor.c(new FeedJob(topicManager2, 3));
                return;
        }
    }

    @Override
    public void h(a5.i_2 loaderCallback) {
        androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
        // At most one worker thread, none kept alive. allowCoreThreadTimeOut lets it exit after 15
        // idle seconds, and tasks beyond the first wait in the unbounded deque.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new androidx.emoji2.text.o_2(this, loaderCallback, threadPoolExecutor));
    }

    @Override
    public boolean i(k.m_2 menuBuilder) {
        l.j_2 presenter = (l.j_2) this.target;
        // The presenter's own menu c is never passed on.
        if (menuBuilder == presenter.c) {
            return false;
        }
        ((h0) menuBuilder).A.getClass();
        z_2 callback = presenter.e;
        if (callback != null) {
            return callback.i(menuBuilder);
        }
        return false;
    }

    @Override
    public void j() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public boolean k(k.m_2 menuBuilder, MenuItem menuItem) {
        l.m_2 itemClickListener = ((ActionMenuView) this.target).A;
        if (itemClickListener != null) {
            Toolbar toolbar = ((l3_2) itemClickListener).a;
            Iterator it = ((CopyOnWriteArrayList) toolbar.G.c_2).iterator();
            if (it.hasNext()) {
                throw a5.h_2.f(it);
            }
            q3_2 menuItemListener = toolbar.I;
            // Returns true only when the menu item listener handles the item.
            if (menuItemListener != null && ((o0_2) menuItemListener).a.y.onMenuItemSelected(0, menuItem)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void l(int i, Object obj) {
        String str;
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            // Code 9 and unknown codes log an empty message.
            default:
                str = "";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // For codes 6 to 8, obj is cast to Throwable, so it must be a Throwable or null.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) obj);
        } else {
            Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(i);
    }

    @Override
    public void m(int i) {
    }

    @Override
    public void n(k.m_2 menuBuilder) {
        k.k_2 callback = ((ActionMenuView) this.target).v;
        if (callback != null) {
            callback.n(menuBuilder);
        }
    }

    @Override
    public void o(c5.s_2 node, int i) {
        StringBuilder sb = (StringBuilder) this.target;
        if (node instanceof c5.m_2) {
            c5.m_2 element = (c5.m_2) node;
            c5.s_2 next = node.p();
            // After an element with d.d, a space is added when the next sibling is text or an
            // element without d.e. No space is added when F reports that sb already ends suitably.
            if (element.d.d && ((next instanceof y_2) || ((next instanceof c5.m_2) && !((c5.m_2) next).d.e))) {
                if (y_2.F(sb)) {
                    return;
                }
                sb.append(' ');
            }
        }
    }

    @Override
    public void onMove(int dropPosition, int dragPosition) {
        switch (this.kind) {
            case 7: {
                DragTouchListener dragTouchListener = (DragTouchListener) this.target;
                // Only stores the hovered target and redraws; the list is reordered in onDragEnd.
                // Drops on the same row, out of range, or onto a fixed node are ignored.
                if (dropPosition != dragPosition && dropPosition >= 0
                        && dropPosition < ((ArrayList) ((GroupListAdapter) dragTouchListener.adapter).items).size()
                        && !((BookmarkNode) ((ArrayList) ((GroupListAdapter) dragTouchListener.adapter).items).get(dropPosition)).fixed) {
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
                        && !((BookmarkNode) ((FolderEditListAdapter) dragTouchListener.adapter).items.get(dropPosition)).fixed) {
                    FolderEditListAdapter folderEditListAdapter = (FolderEditListAdapter) dragTouchListener.adapter;
                    folderEditListAdapter.dragTo = dropPosition;
                    folderEditListAdapter.notifyDataSetChanged();
                }
                return;
            }
            default: {
                DragTouchListener dragTouchListener = (DragTouchListener) this.target;
                // Topics have no fixed entries, so only the range is checked.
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

    @Override
    public void p(c5.s_2 node, int i) {
        StringBuilder sb = (StringBuilder) this.target;
        if (node instanceof y_2) {
            y_2 textNode = (y_2) node;
            String C = textNode.C();
            // Text under a parent accepted by L, and c5.d_2 nodes, are copied verbatim; other text
            // goes through b5.l_2.a.
            if (c5.m_2.L(textNode.a) || (textNode instanceof c5.d_2)) {
                sb.append(C);
                return;
            } else {
                b5.l_2.a(C, sb, y_2.F(sb));
                return;
            }
        }
        if (node instanceof c5.m_2) {
            c5.m_2 element = (c5.m_2) node;
            // Never adds a leading space to an empty buffer.
            if (sb.length() > 0 && (element.d.d || element.o("br")) && !y_2.F(sb)) {
                sb.append(' ');
            }
        }
    }

    public void addToOverlay(View view) {
        switch (this.kind) {
            case 25:
                k1.w_2 overlayHost2 = (k1.w_2) this.target;
                View view2 = overlayHost2.a;
                // Adding to a disposed host always throws.
                if (overlayHost2.e) {
                    throw new IllegalStateException("This overlay was disposed already. Please use a new one via ViewGroupUtils.getOverlay()");
                }
                if (view.getParent() instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    // Translation by the gap between the two screen positions keeps the view where
                    // it was on screen. Example: parent at (100, 300) and host at (0, 50) give
                    // translation (100, 250).
                    if (viewGroup != view2 && viewGroup.getParent() != null && w0_2.t(viewGroup)) {
                        int[] iArr = new int[2];
                        int[] iArr2 = new int[2];
                        viewGroup.getLocationOnScreen(iArr);
                        view2.getLocationOnScreen(iArr2);
                        w0_2.w(view, iArr[0] - iArr2[0]);
                        w0_2.x(view, iArr[1] - iArr2[1]);
                    }
                    viewGroup.removeView(view);
                    if (view.getParent() != null) {
                        viewGroup.removeView(view);
                    }
                }
                overlayHost2.addView(view);
                return;
            default:
                ((ViewGroupOverlay) this.target).add(view);
                return;
        }
    }

    public Typeface createFromFamily(Context context, d0.g_2 fontFamily, Resources resources, int i) {
        // Null when the family has no entries.
        d0.h_2 fontEntry = (d0.h_2) findClosestFont(fontFamily.a, i, new s3.e_2(13));
        if (fontEntry == null) {
            return null;
        }
        String str = fontEntry.a;
        int i2 = fontEntry.f;
        Typeface u = e0.g_2.a.createFromResources(context, resources, i2, str, i);
        if (u != null) {
            e0.g_2.b.b(e0.g_2.b(resources, i2, str, 0, i), u);
        }
        // The family is recorded under the native handle only when the handle could be read, so
        // handle 0 is never a key.
        long nativeInstance = getNativeInstance(u);
        if (nativeInstance != 0) {
            ((ConcurrentHashMap) this.target).put(Long.valueOf(nativeInstance), fontFamily);
        }
        return u;
    }

    public Typeface createFromFonts(Context context, j0.h_2[] fontInfoArr, int i) {
        InputStream inputStream = null;
        // An empty array gives null before anything is opened.
        if (fontInfoArr.length < 1) {
            return null;
        }
        j0.h_2 selectFont = selectFont(i, fontInfoArr);
        try {
            inputStream = context.getContentResolver().openInputStream(selectFont.a);
            return createFromStream(context, inputStream);
        } catch (IOException unused) {
            return null;
        } finally {
            // Runs on success and on IOException alike.
            a5.i_2.f(inputStream);
        }
    }

    public Typeface createFromStream(Context context, InputStream inputStream) {
        // The temporary file is deleted on every path, after the typeface has been built from it.
        // A RuntimeException gives null, and other throwables are rethrown after deletion.
        File cacheFile = a5.i_2.G(context);
        if (cacheFile == null) {
            return null;
        }
        try {
            if (!a5.i_2.m(cacheFile, inputStream)) {
                cacheFile.delete();
                return null;
            }
            Typeface createFromFile = Typeface.createFromFile(cacheFile.getPath());
            cacheFile.delete();
            return createFromFile;
        } catch (RuntimeException unused) {
            cacheFile.delete();
            return null;
        } catch (Throwable th) {
            cacheFile.delete();
            throw th;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 16:
                return ((Map) this.target).toString();
            case 18:
                return "Factory[type=" + Calendar.class.getName() + "+" + GregorianCalendar.class.getName() + ",adapter=" + ((d4.a_2) this.target) + "]";
            default:
                return super.toString();
        }
    }

    public Typeface createFromResources(Context context, Resources resources, int i, String str, int i2) {
        // Same temporary-file handling as createFromStream, with the font copied from resource i.
        File cacheFile = a5.i_2.G(context);
        if (cacheFile == null) {
            return null;
        }
        try {
            if (!a5.i_2.l(cacheFile, resources, i)) {
                cacheFile.delete();
                return null;
            }
            Typeface createFromFile = Typeface.createFromFile(cacheFile.getPath());
            cacheFile.delete();
            return createFromFile;
        } catch (RuntimeException unused) {
            cacheFile.delete();
            return null;
        } catch (Throwable th) {
            cacheFile.delete();
            throw th;
        }
    }

    public j0.h_2 selectFont(int i, j0.h_2[] fontInfoArr) {
        return (j0.h_2) findClosestFont(fontInfoArr, i, new s3.e_2(12));
    }

    public void refresh() {
        ((SingleLock) this.target).reduce();
    }

    public void flush() {
        ((androidx.emoji2.text.n_2) this.target).e();
    }

    /**
     * Kind 26 uses the default branches of addToOverlay and removeFromOverlay, which work on the
     * platform ViewGroupOverlay.
     */
    public Dispatcher(ViewGroup viewGroup) {
        this.kind = 26;
        this.target = viewGroup.getOverlay();
    }

    /**
     * Kind 14 creates the ConcurrentHashMap that createFromFamily writes into, and kind 21 creates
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

    /**
     * Kind 25 wraps a k1.w_2 host that can be disposed; see removeFromOverlay.
     */
    public Dispatcher(Context context, ViewGroup viewGroup, View view) {
        this.kind = 25;
        this.target = new k1.w_2(context, viewGroup, view, this);
    }

    /**
     * Keeps the application context instead of the context passed in.
     */
    public Dispatcher(Context context) {
        this.kind = 3;
        this.target = context.getApplicationContext();
    }
}
