/*
 * Runs the exit-time cleanup. Each step is gated by one of the clear-on-exit settings, in a fixed
 * order: close tabs, clear closed-tab history, clear form data, clear cookies, then stop cookie
 * sync on old platforms and save tab state. History clearing is handed to other executors rather
 * than run here. Cookie removal brackets a refresh of the shared dispatcher with a release from
 * CacheCleanupCallback mode 0. The restart flag only affects whether offline tab data is saved.
 */
package app.dialog;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewDatabase;

import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.browser2.NavigationManager;
import app.minetra.MineTraDbTask;
import app.minetra.ElementDatabase;
import app.minetra.ElementDatabaseHolder;
import app.legacy.ObjectHolder;
import app.threads.SerialQueue;
import app.util.AppInfo;
import app.util.AppUtils;

import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.TabTaskRunnable;
import com.seldetra.ralneno.tab.TabView;
import com.seldetra.ralneno.tab.WebTab;

import java.util.ArrayList;
import java.util.Iterator;

public final class ClearBrowsingDataTask implements Runnable {
    public final boolean restart;

    public ClearBrowsingDataTask(boolean restart) {
        this.restart = restart;
    }

    @Override
    public final void run() {
        AppSettings2 instance = AppSettings.instance;
        // Tabs are closed only when tab restore is also enabled.
        if (instance.closeTabsCheckedOnExit.get() && instance.tabRestore.get()) {
            Iterator it = TabManager.instance.groups.iterator();
            while (it.hasNext()) {
                ((TabGroup) it.next()).closeTabs(false, false, true);
            }
        }
        AppSettings2 instance2 = AppSettings.instance;
        if (instance2.clearCloseHistoryCheckedOnExit.get()) {
            ObjectHolder objectHolder = TabManager.instance.saver;
            ((SerialQueue) objectHolder.tertiary).execute(new TabTaskRunnable(objectHolder, 0));
            String[] strArr = ElementDatabase.elementColumns;
            ElementDatabase database = ElementDatabaseHolder.instance;
            database.cache.execute(new MineTraDbTask(database, 1));
        }
        if (instance2.clearFormDataCheckedOnExit.get()) {
            NavigationManager host = TabManager.host;
            // Below Oreo, the WebView form database is cleared in addition to each tab's own
            // WebView.
            if (!AppUtils.isOreoOrLater()) {
                WebViewDatabase.getInstance(AppInfo.appContext).clearFormData();
            }
            TabManager instance3 = TabManager.instance;
            if (instance3 != null) {
                ArrayList groups = instance3.groups;
                if (groups != null) {
                    Iterator it2 = groups.iterator();
                    while (it2.hasNext()) {
                        Iterator it3 = ((TabGroup) it2.next()).tabs.iterator();
                        while (it3.hasNext()) {
                            WebTab content = ((Tab) it3.next()).content;
                            TabView tabView = content == null ? null : content.holder;
                            // Tabs whose content or view was never created are skipped.
                            if (tabView != null) {
                                tabView.webView.clearFormData();
                            }
                        }
                    }
                }
            }
        }
        if (instance2.clearCookiesCheckedOnExit.get()) {
            // This refresh is paired with the release done by CacheCleanupCallback mode 0. On
            // Lollipop and later that release comes when removeAllCookies reports back; on older
            // versions it is called directly after the synchronous removal.
            BackgroundQueues.queues.refresh();
            CacheCleanupCallback callback = new CacheCleanupCallback(0);
            if (AppUtils.isLollipopOrLater()) {
                CookieManager.getInstance().removeAllCookies(callback);
            } else {
                CookieManager.getInstance().removeAllCookie();
                callback.onReceiveValue(Boolean.TRUE);
            }
        }
        if (!AppUtils.isLollipopOrLater()) {
            // A failure while stopping the legacy cookie sync is ignored, so the state save below
            // still runs.
            try {
                CookieSyncManager.getInstance().stopSync();
            } catch (Exception e) {
            }
        }
        // Offline tab data is saved only on a real exit, not on a restart, and only when the
        // offline-tab setting is on.
        TabManager.instance.saveState(!this.restart && AppSettings.instance.offlineTab.get());
        BackgroundQueues.queues.releaseResource();
    }
}
