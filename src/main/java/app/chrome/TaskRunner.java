/*
 * Runs one of thirty unrelated pieces of work chosen by kind (0 to 28, then a default branch),
 * each casting payload to the type that branch expects, so a mismatched payload throws
 * ClassCastException. Instances are posted to views, handlers or executors by other classes, and
 * several branches hand work on to further instances: kind 11 queues kind 12 on the worker
 * executor because kind 12 blocks, kind 17 queues kind 16 on the activity's serial queue, and the
 * default branch reposts itself on each animation frame until its fling ends. Kind 14 orders the
 * exit-time cleanup and finishes the activity last.
 */
package app.chrome;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebViewDatabase;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ListViewCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.aboutblank.AboutBlankPopup;
import app.autofill.BackgroundTask;
import app.autofill.ClickHandler;
import app.autofill.DispatchTask;
import app.autofill.Dispatcher;
import app.bookmark.AccountSyncTask;
import app.bookmark.BookmarkDialogClickListener;
import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.browser2.BooleanCallback;
import app.browser2.SimpleFragment;
import app.minetra.ChildLongClickListener;
import app.minetra.ClosedTab;
import app.minetra.BookmarkListResult;
import app.minetra.FaviconRepo;
import app.minetra.FaviconStore;
import app.minetra.TabEntry;
import app.minetra.TabListAdapter;
import app.minetra.TabListFragment;
import app.dialog.BackgroundQueues;
import app.dialog.CacheCleanupCallback;
import app.dialog.ClearBrowsingDataTask;
import app.dialog.MainActivityTask;
import app.dialog.SingleLock;
import app.drawable.FadingDrawable;
import app.extensions.ExtensionInfo;
import app.extensions.ExtensionInstallHolder;
import app.extensions.ExtensionListAdapter;
import app.extensions.ExtensionServices;
import app.extensions.UserScriptStore;
import app.feed.EntryLoadTask;
import app.feed.FeedHolder;
import app.feed.FeedJob;
import app.feed.TopicManager;
import app.feed.TopicsDatabaseHelper;
import app.feed.TopicsStore;
import app.overlay.OverlayItem;
import app.overlay.OverlayStack;
import app.account.PassAccount;
import app.account.PassAccountState;
import app.pass.ui.AccountViewClickListener;
import app.pass.ui.PassLoginFragment;
import app.pass.ui.SignupTask;
import app.scroll.FlingTask;
import app.scroll.Scroller;
import app.scrollbar.ScrollbarController;
import app.ui.AppTask;
import app.util.SharedInstances;
import app.util.AppInfo;
import app.util.IntPreference;
import app.util.LongPreference;
import app.util.PendingQuery;
import app.util.SdkCompat;
import app.util.StringPreference;
import app.util.ViewUtils;
import app.util.WorkerExecutor;
import app.websearch.suggest.DatabaseTask;
import app.websearch.suggest.SuggestionCache;
import app.websearch.suggest.SearchEngineManager;
import app.widget.ScrollListView;
import app.widget.AppUiHelper;

import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.main.ExitActivity;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.ResultDispatcher;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.TaskRunnable;
import com.seldetra.ralneno.tab.WebArchiveFilenameFilter;
import com.seldetra.ralneno.tab.TabView;
import com.seldetra.ralneno.tab.WebTab;
import tabhost.BrowsingTabHost;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import jp.co.garlerio.android.ralneno.R;

public final class TaskRunner implements Runnable {

    /**
     * Selects the branch in run(); fixed at construction.
     */
    public final int kind;
    /**
     * Interpreted differently by each branch; its runtime type must match the cast there.
     */
    public final Object payload;

    public TaskRunner(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // On the new tab page the bookmark/history activity is launched; for any other
                // page an AccountSyncTask is queued for the active tab.
                if (TabManager.instance.getActiveTab().isNewTabPage()) {
                    BookmarkHistoryActivity.launch();
                } else {
                    Tab tab = TabManager.instance.getActiveTab();
                    // Passes this runner to the callback task so that task can reach the payload.
                    BackgroundTask cb = new BackgroundTask(29, this);
                    new AccountSyncTask(tab, cb).enqueue(3);
                }
                return;
            }
            case 1: {
                // The same button stops or reloads depending on owner.loading. A tab with no
                // web view has nothing to stop, and is rebuilt from its saved state to reload.
                if (((ButtonClickListener) payload).owner.loading) {
                    TabView holder = TabManager.instance.getActiveTab().content.holder;
                    if (holder != null) {
                        holder.webView.stopLoading();
                    }
                } else {
                    WebTab content = TabManager.instance.getActiveTab().content;
                    if (content.holder == null) {
                        content.reloadTab(true);
                    } else {
                        content.holder.webView.reload();
                    }
                }
                return;
            }
            case 2: {
                // Stops, or reloads, every tab in the current group, skipping tabs that have no
                // web view.
                boolean stop = ((TopBarLongClickListener) payload).owner.loading;
                Iterator iterator = TabManager.instance.currentGroup.tabs.iterator();
                while (iterator.hasNext()) {
                    TabView holder = ((Tab) iterator.next()).content.holder;
                    if (holder != null) {
                        if (stop) {
                            holder.webView.stopLoading();
                        } else {
                            holder.webView.reload();
                        }
                    }
                }
                return;
            }
            case 3: {
                ArrayList refs = ((EntryLoadTask) payload).owner.refs;
                for (Object ref : refs) {
                    AboutBlankPopup popup = (AboutBlankPopup) ref;
                    // A popup is reloaded at once only while the main activity runs and the popup
                    // has its list; every other popup is only marked for a reload.
                    if (MainActivity.isActiveForeground() && popup.popupView != null) {
                        popup.adapter.reload();
                        continue;
                    }
                    popup.loaded = true;
                }
                return;
            }
            case 4: {
                TopicsStore store = (TopicsStore) payload;
                // recreate the table and retry while the statements cannot be compiled
                while (true) {
                    // The loop ends when all three statements compile or opening fails. A failed pass leaves
                    // the database and helper closed so the next pass opens them afresh.
                    SQLiteOpenHelper helper = null;
                    try {
                        // A fresh helper is built on each pass, since a failed pass closes the
                        // previous one.
                        helper = new TopicsDatabaseHelper(store);
                        store.insertStatement = (store.database = helper.getWritableDatabase())
                                .compileStatement("INSERT INTO feed (title,feedurl,pageurl,touch_icon,logo,favicon,bgcolor,pc_ua) VALUES (?,?,?,?,?,?,?,?);");
                        store.deleteStatement = store.database.compileStatement("DELETE FROM feed WHERE _id=? ;");
                        store.updateStatement = store.database.compileStatement("UPDATE feed SET entries=?,entries_update_time=? WHERE _id=?;");
                        return;
                    } catch (SQLException e) {
                        // If the failure came before store.database was set, it may still be null;
                        // then the table is not rebuilt, the helper is closed and opening stops.
                        SQLiteDatabase database = store.database;
                        if (database != null) {
                            // Rebuilding the table with the columns the three statements name lets
                            // the next pass compile them.
                            database.execSQL("DROP TABLE IF EXISTS feed");
                            database.execSQL("CREATE TABLE feed (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,feedurl TEXT,pageurl TEXT,touch_icon BLOB,logo BLOB,favicon BLOB,bgcolor INTEGER,pc_ua INTEGER,entries TEXT,entries_update_time INTEGER);");
                            store.database.close();
                            store.database = null;
                        }
                        if (helper != null) {
                            helper.close();
                        }
                        if (database == null) {
                            // Without an open database there is no table to rebuild, so looping
                            // again would not change anything.
                            return;
                        }
                    }
                }
            }
            case 5: {
                FadingDrawable drawable = (FadingDrawable) payload;
                // The drawable is invalidated after animate(true) so it is redrawn with the new
                // animation state.
                drawable.animate(true);
                drawable.invalidateSelf();
                return;
            }
            case 6: {
                ScrollbarController controller = (ScrollbarController) payload;
                ValueAnimator animator = controller.fadeAnimator;
                int state = controller.animationState;
                // State 1 cancels the running animator before fading out; state 2 fades out
                // without cancelling; any other state leaves the scrollbar alone.
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    animator.cancel();
                }
                controller.animationState = 3;
                // The fade starts from the current animated value, so a half-faded bar (say 0.6)
                // goes from 0.6 to 0 over 500 ms without jumping.
                animator.setFloatValues((Float) animator.getAnimatedValue(), 0.0F);
                animator.setDuration(500);
                animator.start();
                return;
            }
            case 7: {
                ((StaggeredGridLayoutManager) payload).invalidateSpanAssignments();
                return;
            }
            case 8: {
                Pair pair = (Pair) payload;
                BooleanCallback callback = (BooleanCallback) pair.first;
                OverlayStack stack = (OverlayStack) pair.second;
                // Hides the first shown overlay and reports TRUE, but does not set handled; with
                // none shown, or handled already set, it reports FALSE, so the callback is called
                // exactly once.
                if (!stack.handled) {
                    for (Object item : stack.items) {
                        OverlayItem overlay = (OverlayItem) item;
                        if (overlay.shown) {
                            overlay.hide();
                            callback.onResult(Boolean.TRUE);
                            return;
                        }
                    }
                }
                callback.onResult(Boolean.FALSE);
                return;
            }
            case 9: {
                Pair pair = (Pair) payload;
                BooleanCallback callback = (BooleanCallback) pair.first;
                OverlayStack stack = (OverlayStack) pair.second;
                // Closes the first shown overlay, reports TRUE and sets handled, so later kinds 8,
                // 9 and 10 on this stack report FALSE.
                if (!stack.handled) {
                    for (Object item : stack.items) {
                        OverlayItem overlay = (OverlayItem) item;
                        if (!overlay.shown) {
                            continue;
                        }
                        overlay.close();
                        callback.onResult(Boolean.TRUE);
                        stack.handled = true;
                        return;
                    }
                }
                callback.onResult(Boolean.FALSE);
                return;
            }
            case 10: {
                Pair pair = (Pair) payload;
                BooleanCallback callback = (BooleanCallback) pair.first;
                OverlayStack stack = (OverlayStack) pair.second;
                if (!stack.handled) {
                    for (Object item : stack.items) {
                        OverlayItem overlay = (OverlayItem) item;
                        // Like kind 9, but an overlay is closed only if it is both dismissible and
                        // shown; a shown overlay that is not dismissible is passed over.
                        if (overlay.isDismissible() && overlay.shown) {
                            overlay.close();
                            callback.onResult(Boolean.TRUE);
                            stack.handled = true;
                            return;
                        }
                    }
                }
                callback.onResult(Boolean.FALSE);
                return;
            }
            case 11: {
                TabListAdapter adapter = ((ChildLongClickListener) payload).adapter;
                // With no adapter there is nothing to load.
                if (adapter != null) {
                    // Kind 12 blocks on each query, so it runs on the worker executor rather than
                    // the calling thread.
                    WorkerExecutor.executor.execute(new TaskRunner(12, adapter));
                }
                return;
            }
            case 12: {
                ArrayList entries = new ArrayList<>(4);
                ArrayList categories = new ArrayList<>();
                // Four date buckets, each bounded by dateThresholds[i] and dateThresholds[i + 1],
                // so that array needs at least five entries.
                for (int i = 0; i < 4; i++) {
                    TabListFragment fragment = ((TabListAdapter) payload).listView.fragment;
                    int[] timeBounds = TabListFragment.dateThresholds;
                    // get() waits for each query in turn, which is why this branch must run off
                    // the main thread.
                    TabEntry[] array = (TabEntry[]) fragment.loadEntries(timeBounds[i], timeBounds[i + 1]).get();
                    // Empty buckets are skipped, and categories keeps the bucket index of each
                    // kept array: if only buckets 0 and 2 have entries, entries holds two arrays
                    // and categories holds 0 and 2.
                    if (array.length > 0) {
                        entries.add(array);
                        categories.add(Integer.valueOf(i));
                    }
                }
                // The collected lists are handed back through appState's message queue.
                SimpleFragment.appState.post(new DispatchTask(this, entries, categories, 6));
                return;
            }
            case 13: {
                ClosedTab tab = (ClosedTab) payload;
                // The favicon is requested whether or not a tab is active.
                tab.getFavicon().then(new ResultDispatcher(9, tab));
                // With no active tab the closed tab's URL is not loaded and no toast is shown.
                if (TabManager.instance.getActiveTab() != null) {
                    TabManager.instance.getActiveTab().loadUrl(tab.url, null);
                    AppInfo.showToast(R.string.restored_closed_tab, false);
                }
                return;
            }
            case 14: {
                Activity activity = (ExitActivity) payload;
                TabManager manager = TabManager.instance;
                // A set, so a state directory shared by several tabs is passed on only once.
                HashSet stateDirs = new HashSet<>();
                ArrayList groups = manager.groups;
                if (groups != null) {
                    for (Object group : groups) {
                        Iterator iterator = ((TabGroup) group).tabs.iterator();
                        while (iterator.hasNext()) {
                            stateDirs.add(((Tab) iterator.next()).stateDir);
                        }
                    }
                }
                // The collected state directories are handed to TaskRunnable kind 5 on the worker
                // executor.
                WorkerExecutor.executor.execute(new TaskRunnable(manager, 5, stateDirs));
                AppSettings2 settings = AppSettings.instance;
                boolean clearCache = settings.clearCacheCheckedOnExit.get();
                if (clearCache) {
                    ArrayList allGroups = TabManager.instance.groups;
                    if (allGroups != null) {
                        for (Object group : allGroups) {
                            Iterator iterator = ((TabGroup) group).tabs.iterator();
                            while (iterator.hasNext()) {
                                // listFiles returns null when the directory does not exist or
                                // cannot be read; such tabs are skipped.
                                File[] files = ((Tab) iterator.next()).stateDir
                                        .listFiles(new WebArchiveFilenameFilter(0));
                                if (files != null) {
                                    for (File file : files) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    }
                }
                Dispatcher gate = BackgroundQueues.queues;
                // The ClearBrowsingDataTask posted next works under this gate, and the semaphore
                // wait below blocks the exit until it gives the lock back.
                gate.refresh();
                ViewUtils.post(new ClearBrowsingDataTask(clearCache));
                Semaphore lock = (SingleLock) gate.target;
                try {
                    // wait up to 30 s for the pending work to release the lock
                    if (lock.tryAcquire(30000L, TimeUnit.MILLISECONDS)) {
                        // Released at once: the acquire only waits for the lock, and the permit
                        // goes back for the tasks queued below.
                        lock.release();
                    }
                } catch (InterruptedException e) {
                }
                // An interrupted or timed-out wait does not stop the exit; the remaining steps
                // still run.
                gate.refresh();
                ViewUtils.post(new AppTask(13));
                // The WebView cache and the HTML5 storage take the gate and give it back when done,
                // as in the clear-data dialog.
                if (clearCache) {
                    ViewUtils.post(TabManager::clearAllCache);
                }
                if (settings.clearHtml5StorageCheckedOnExit.get()) {
                    gate.refresh();
                    WorkerExecutor.executor.execute(new com.seldetra.ralneno.tab.TabCleanupRunnable(1));
                }
                if (settings.clearHistoryCheckedOnExit.get()) {
                    FaviconRepo mineTra = FaviconStore.instance;
                    mineTra.executor.execute(new BookmarkListResult(mineTra, 1));
                    TopicManager topics = FeedHolder.instance;
                    topics.initExecutor.execute(new FeedJob(topics, 2));
                }
                if (settings.clearSearchKeywordsCheckedOnExit.get()) {
                    SuggestionCache suggestions = SearchEngineManager.instance;
                    suggestions.executor.execute(new DatabaseTask(suggestions, 1));
                }
                if (settings.clearPasswordsCheckedOnExit.get()) {
                    try {
                        // clearUsernamePassword is skipped when SdkCompat.isNewerSdk() holds, and
                        // any exception from it is swallowed so the HTTP-auth clear below still
                        // runs.
                        if (!SdkCompat.isNewerSdk()) {
                            WebViewDatabase.getInstance(AppInfo.appContext).clearUsernamePassword();
                        }
                    } catch (Exception e) {
                    }
                    WebViewDatabase.getInstance(AppInfo.appContext).clearHttpAuthUsernamePassword();
                }
                if (AppSettings.instance.clearGeoHistoryCheckedOnExit.get()) {
                    GeolocationPermissions.getInstance().clearAll();
                }
                // Finishing comes last, after every cleanup step has been queued or run.
                activity.finish();
                return;
            }
            case 15: {
                MainActivity activity = ((MainActivityTask) payload).activity;
                Dispatcher gate = BackgroundQueues.queues;
                gate.refresh();
                // end() sits in finally so the gate is always released. An exception skips the
                // rest of the cleanup, including clearOldCacheFiles, and is ignored.
                try {
                    // Measures the service-worker cache directory and the tab-state directory
                    // under the app's files directory, each result going to its own
                    // CacheCleanupCallback.
                    MainActivity.measureStorageUsage(activity, TabManager.getServiceWorkerCacheDir(), new CacheCleanupCallback(1));
                    File filesDir = AppInfo.appContext.getFilesDir();
                    MainActivity.measureStorageUsage(activity, new File(filesDir, "tab-state"), new CacheCleanupCallback(2));
                    MainActivity.clearOldCacheFiles(activity);
                } catch (Exception e) {
                } finally {
                    BackgroundQueues.queues.releaseResource();
                }
                return;
            }
            case 16: {
                ((IntPreference) payload).set(0);
                return;
            }
            case 17: {
                MainActivity activity = (MainActivity) ((BrowsingTabHost) payload).activity;
                IntPreference counter = AppSettings.instance.crashCount;
                // The count is reset through kind 16 on the serial queue, and only when it is
                // above zero, so a zero count is never written again.
                if (counter.get() > 0) {
                    activity.serialQueue.execute(new TaskRunner(16, counter));
                }
                return;
            }
            case 18: {
                ((SignupTask) payload).activity.finish();
                return;
            }
            case 19: {
                // Clears the three stored account values and the in-memory username and password before
                // refreshing the fragment views.
                PassAccount session = PassAccountState.account;
                AppUiHelper prefs = SharedInstances.instance;
                ((StringPreference) prefs.flags).remove();
                ((LongPreference) prefs.builder).remove();
                ((StringPreference) prefs.extras).remove();
                session.username = null;
                session.password = null;
                ((AccountViewClickListener) payload).fragment.updateViews();
                return;
            }
            case 20: {
                ((PassLoginFragment) ((ClickHandler) payload).third).updateViews();
                return;
            }
            case 21: {
                ScrollListView listView = (ScrollListView) payload;
                // The field is cleared first, so it is already null when drawableStateChanged
                // runs.
                listView.hoverRunnable = null;
                listView.drawableStateChanged();
                return;
            }
            case 22: {
                ((Toolbar) payload).showOverflowMenu();
                return;
            }
            case 23: {
                ViewPager pager = (ViewPager) payload;
                // The scroll state is not public API: computeScroll ends a finished scroll, which
                // sets it idle through the pager's own end-of-scroll runnable.
                pager.computeScroll();
                pager.requestLayout();
                return;
            }
            case 24: {
                ((ExtensionListAdapter) ((BookmarkDialogClickListener) payload).payload).reload();
                return;
            }
            case 25: {
                ((ExtensionInstallHolder) payload).listener.reload();
                return;
            }
            case 26: {
                ExtensionInfo ext = (ExtensionInfo) payload;
                // The gallery id is placed between fixed path parts to form the detail page URL.
                String url = "https://extensions.browser.example/detail/" + ext.galleryUrl + "/";
                TabManager.instance.openInNewTab(url).activate();
                // The detail page is opened and activated before MainActivity is started, so the
                // activity shows it as the active tab.
                ExtensionInfo.navigation.startActivity2(MainActivity.class);
                return;
            }
            case 27: {
                // Runs the stored SQL text as is on the extension database, on whatever thread
                // runs this task.
                ExtensionServices.database.database.execSQL(((PendingQuery) payload).query);
                return;
            }
            case 28: {
                UserScriptStore.openDatabase((UserScriptStore) payload);
                return;
            }
            default: {
                FlingTask fling = (FlingTask) payload;
                ScrollListView view = fling.target;
                Scroller scroller = fling.scroller;
                // When animating is false nothing runs and the task is not reposted, so the fling
                // ends.
                if (fling.animating) {
                    // On a reset the scroller restarts at the current time with no stop time, and
                    // lastTime is set so the first delta starts from zero elapsed time.
                    if (fling.needsReset) {
                        fling.needsReset = false;
                        long now = scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.stopTime = -1L;
                        scroller.lastTime = now;
                        scroller.stopValue = 0.5f;
                    }
                    // The fling stops once a stop time is set and rampDownDuration has passed
                    // since it, or as soon as shouldAnimate() returns false.
                    if (scroller.stopTime > 0L
                            && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration
                            || !fling.shouldAnimate()) {
                        fling.animating = false;
                    } else {
                        // One ACTION_CANCEL (3) event is sent to the view, so the list drops the
                        // touch gesture it was tracking before the scroll starts.
                        if (fling.needsCancel) {
                            fling.needsCancel = false;
                            long epochTime = SystemClock.uptimeMillis();
                            MotionEvent em = MotionEvent.obtain(epochTime, epochTime, 3, 0.0f, 0.0f, 0);
                            view.onTouchEvent(em);
                            em.recycle();
                        }
                        // lastTime is zero only if the scroller was never started, and no delta
                        // can be computed then.
                        if (scroller.lastTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        float progress = scroller.getValueAt(now);
                        long runningTime = now - scroller.lastTime;
                        scroller.lastTime = now;
                        // The factor 4p - 4p² peaks at 1 when p is 0.5 and is 0 at p 0 or 1; with
                        // 16 ms elapsed, p 0.25 (factor 0.75) and a target velocity of 2 px per
                        // ms, y is 24 px.
                        int y = (int) (runningTime * (progress * 4.0f + -4.0f * progress * progress) * scroller.targetVelocity);
                        ScrollListView listView = fling.listView;
                        // From API 19 the list scrolls by y directly; older versions move the
                        // first visible child up by y instead.
                        if (Build.VERSION.SDK_INT >= 19) {
                            ListViewCompat.scrollListBy(listView, y);
                        } else {
                            int firstPosition = listView.getFirstVisiblePosition();
                            // -1 is ListView.INVALID_POSITION, meaning no visible rows, so there
                            // is nothing to reposition.
                            if (firstPosition != -1) {
                                View child = listView.getChildAt(0);
                                if (child != null) {
                                    listView.setSelectionFromTop(firstPosition, child.getTop() - y);
                                }
                            }
                        }
                        // Reposting on the next animation frame continues the fling until the stop
                        // test above sets animating to false.
                        ViewCompat.postOnAnimation(view, this);
                    }
                }
                return;
            }
        }
    }
}
