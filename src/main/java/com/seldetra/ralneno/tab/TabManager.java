/*
 * Holds the browser's tab groups as a singleton and saves, restores and clears their state.
 * saveState turns every group and tab into one JSON document named tabmanager.json. writeTo
 * restores that file from a backup and posts a TabTask to the navigation host. Static helpers push
 * cookie policy and cache clearing into every live WebView, and others drive the drag-to-close
 * area and the floating drag popup, which share the popupShown, popup and dragView fields. URL
 * opening picks the active tab or a new one based on the link-target setting.
 */
package com.seldetra.ralneno.tab;

import android.content.ContentResolver;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldetra.common.Point2F;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import jp.co.garlerio.android.ralneno.R;

import app.async.AsyncTask2;
import app.backup.BackupHandler;
import app.browser.LinkTarget;
import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.dialog.BackgroundQueues;
import app.feed.FeedHolder;
import app.feed.ImageCache;
import app.feed.TopicManager;
import app.json.JsonArray;
import app.json.JsonObject;
import app.json.NameValue;
import app.legacy.ObjectHolder;
import app.threads.SerialQueue;
import androidx.fragment.app.FragmentActivity;
import tabhost.BrowsingTabHost;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.StringPreference;
import app.util.ViewUtils;
import app.util.WorkerExecutor;

public final class TabManager implements BackupHandler {
    /**
     * Shared instance read by the static helpers. updateThirdPartyCookies dereferences it
     * directly, so it must be set before that call, while clearAllCache tolerates null.
     */
    public static TabManager instance;
    public static AsyncTask2 cache;
    /**
     * Navigation host: writeTo posts the TabTask to it, and the drop-close helpers read its
     * groupActivity.
     */
    public final static NavigationManager host = NavigationManager.INSTANCE;

    /**
     * All tab groups, or null before loading, which both static helpers check. saveState iterates
     * it and stores the index of currentGroup as ACTIVE_GROUP_INDEX.
     */
    public ArrayList<TabGroup> groups;
    public TabGroup currentGroup;
    /**
     * Becomes true once showPopup has created and shown the popup; later calls only move the
     * popup.
     */
    public boolean popupShown = false;
    /**
     * Upper bound on recentTabs enforced by TaskRunnable type 6; zero or a negative value disables
     * unloading.
     */
    public int maxTabs;
    /**
     * Tabs ordered from least to most recently used; the head is unloaded first when the list
     * grows past maxTabs.
     */
    public final LinkedList recentTabs = new LinkedList();
    public int tabLimit = -1;
    public BrowsingTabHost tabState;
    public File dataDir;
    public ObjectHolder saver;
    /**
     * Per-URL maps from key to integer, filled by putExtra.
     */
    public final HashMap tabExtras = new HashMap();
    public ImageView dragView;
    public PopupWindow popup;

    /**
     * Applies the third-party cookie policy to each existing WebView and skips tabs without a
     * TabView or WebView. Third-party cookies are accepted only when enabled is true and
     * blockThirdParty is false; for example, (true, true) rejects them. Before Lollipop nothing is
     * set.
     */
    public static void updateThirdPartyCookies(boolean enabled, boolean blockThirdParty) {
        TabWebView tabWebView;
        TabManager tabManager = instance;
        if (tabManager.groups == null) {
            return;
        }
        Iterator it = tabManager.groups.iterator();
        while (it.hasNext()) {
            Iterator it2 = ((TabGroup) it.next()).tabs.iterator();
            while (it2.hasNext()) {
                TabView tabView = ((Tab) it2.next()).content.holder;
                if (tabView != null && (tabWebView = tabView.webView) != null) {
                    if (AppUtils.isLollipopOrLater()) {
                        CookieManager.getInstance().setAcceptThirdPartyCookies(tabWebView, enabled && !blockThirdParty);
                    }
                }
            }
        }
    }

    public static void clearAllCache() {
        // The gate taken here is released by TabCleanupRunnable type 0. Errors in between are
        // swallowed, so that runnable is always queued.
        BackgroundQueues.queues.refresh();
        try {
            // Before KitKat the WebIconDatabase is also emptied.
            if (!AppUtils.isKitKatOrLater()) {
                WebIconDatabase.getInstance().removeAllIcons();
            }
            // A temporary WebView exists only to call clearCache(true), which clears the shared
            // cache including disk files; it is then destroyed.
            WebView webView = new WebView(AppInfo.appContext);
            webView.clearCache(true);
            webView.destroy();
            TabManager tabManager = instance;
            if (tabManager != null && tabManager.groups != null) {
                Iterator it = tabManager.groups.iterator();
                while (it.hasNext()) {
                    Iterator it2 = ((TabGroup) it.next()).tabs.iterator();
                    while (it2.hasNext()) {
                        TabView tabView = ((Tab) it2.next()).content.holder;
                        if (tabView != null) {
                            tabView.webView.clearCache(true);
                        }
                    }
                }
            }
            NavigationManager navigationManager = TopicManager.settings;
            // Holding the image cache's monitor keeps the cancel and the directory deletion
            // together against other code that synchronizes on the same object.
            ImageCache taskHolder = FeedHolder.instance.scheduler;
            synchronized (taskHolder) {
                taskHolder.cancelAll();
                AppUtils.deleteArchiveFile(taskHolder.cacheDir, null);
            }
        } catch (Exception unused) {
        }
        WorkerExecutor.executor.execute(new TabCleanupRunnable(0));
    }

    @Override
    public final boolean isUsable(File file) {
        return getStateFile().exists() && AppUtils.copyFile(getStateFile(), file);
    }

    @Override
    public final String getLabel() {
        return "tabs";
    }

    @Override
    public final boolean writeTo(File file, ContentResolver contentResolver, Uri uri) {
        File stateFile = getStateFile();
        try {
            // Android 10 and later read through the content URI, and older versions read the file.
            // An IOException or a failed copy returns false without posting the TabTask.
            InputStream inputStream = AppUtils.isAndroid10OrLater() ? contentResolver.openInputStream(uri) : new FileInputStream(file);
            try {
                if (!AppUtils.writeStreamToFile(stateFile, inputStream)) {
                    return false;
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException unused) {
            return false;
        }
        // The type-0 TabTask is posted only after the new state file has been written.
        TabTask tabTask = new TabTask(this, 0);
        NavigationManager navigationManager = host;
        navigationManager.post(tabTask);
        return true;
    }

    /**
     * Same file name that saveState passes to ViewUtils.writeJson and that TabStateCallable reads
     * back.
     */
    public static File getStateFile() {
        File dir = new File(AppInfo.appContext.getFilesDir(), "tabmanager.json");
        return dir;
    }

    /**
     * Points to the WebView's service-worker CacheStorage under the app's webview directory;
     * TabCleanupRunnable type 0 deletes it when it exists.
     */
    public static File getServiceWorkerCacheDir() {
        File dir = AppInfo.appContext.getDir("webview", 0);
        return new File(dir.getPath() + "/Default/Service Worker/CacheStorage");
    }

    /**
     * Returns true only when the group activity exists, the point is non-null, and its truncated
     * coordinates fall inside the global visible rectangle of drop_close_area. For example, (10.9,
     * 20.2) is tested as (10, 20).
     */
    public static boolean isInDropCloseArea(Point2F point2F) {
        FragmentActivity passEditActivityBase = host.groupActivity;
        if (passEditActivityBase == null) {
            return false;
        }
        Rect rect2 = new Rect();
        passEditActivityBase.findViewById(R.id.drop_close_area).getGlobalVisibleRect(rect2);
        return point2F != null && rect2.contains((int) point2F.x, (int) point2F.y);
    }

    /**
     * With z true, this switches drop_close_area to its red background and tints the label text
     * and each compound drawable with the fixed color value -2721155. With z false, it restores
     * the normal background and black text color and clears the filters.
     */
    public static void setDropCloseHighlight(boolean z) {
        FragmentActivity passEditActivityBase = host.groupActivity;
        if (passEditActivityBase == null) {
            return;
        }
        passEditActivityBase.findViewById(R.id.drop_close_area).setBackgroundResource(z ? R.drawable.group_drop_close_area_red : R.drawable.group_drop_close_area);
        TextView textView = (TextView) passEditActivityBase.findViewById(R.id.drop_close_area_text);
        textView.setTextColor(z ? -2721155 : AppInfo.getColor(R.color.black_text));
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                if (z) {
                    drawable.setColorFilter(-2721155, PorterDuff.Mode.SRC_ATOP);
                } else {
                    drawable.clearColorFilter();
                }
            }
        }
    }

    /**
     * Prefers the group's cached activeTab and falls back to the tab at activeIndex; returns null
     * when there is no current group.
     */
    public final Tab getActiveTab() {
        TabGroup tabGroup = this.currentGroup;
        if (tabGroup == null) {
            return null;
        }
        Tab tab = tabGroup.activeTab;
        if (tab != null) {
            return tab;
        }
        return tabGroup.getTabAt(tabGroup.activeIndex);
    }

    /**
     * Maps the link-target setting to a way of opening. IN_CURRENT_TAB loads into the active tab,
     * or into a new tab when there is none. IN_NEW_TAB always opens a new tab. IN_BLANK_OR_NEW_TAB
     * and any unknown value go through openInCurrentOrNewTab.
     */
    public final Tab openTabForTarget(String dataUrl, StringPreference urlType) {
        char c2;
        String value = urlType.get();
        // The hash picks a candidate and equals confirms it; a different string with the same hash
        // gets 65535 and takes the default.
        switch (value.hashCode()) {
            case -1823195275:
                if (!value.equals("IN_CURRENT_TAB")) {
                    c2 = 65535;
                    break;
                } else {
                    c2 = 0;
                    break;
                }
            case -621356641:
                if (!value.equals("IN_BLANK_OR_NEW_TAB")) {
                    c2 = 65535;
                    break;
                } else {
                    c2 = 1;
                    break;
                }
            case -80372964:
                if (!value.equals("IN_NEW_TAB")) {
                    c2 = 65535;
                    break;
                } else {
                    c2 = 2;
                    break;
                }
            default:
                c2 = 65535;
                break;
        }
        switch (c2) {
            case 0:
                if (getActiveTab() == null) {
                    return openInNewTab(dataUrl);
                }
                Tab activeTab = getActiveTab();
                activeTab.loadUrl(dataUrl, null);
                return activeTab;
            case 2:
                return openInNewTab(dataUrl);
            case 1:
            default:
                return openInCurrentOrNewTab(dataUrl);
        }
    }

    /**
     * Reuses the active tab only for javascript: URLs or when it shows the new-tab page; otherwise
     * a new tab is opened. For example, an http URL with an ordinary page showing opens a new tab.
     */
    public final Tab openInCurrentOrNewTab(String dataUrl) {
        Tab activeTab = getActiveTab();
        if (activeTab == null || !(URLUtil.isJavaScriptUrl(dataUrl) || activeTab.isNewTabPage())) {
            return openInNewTab(dataUrl);
        }
        activeTab.loadUrl(dataUrl, null);
        return activeTab;
    }

    /**
     * Inserts the new tab right after the active index of the current group. currentGroup must be
     * non-null, since getClass throws NullPointerException on null.
     */
    public final Tab openInNewTab(String url) {
        TabGroup tabGroup = this.currentGroup;
        tabGroup.getClass();
        Tab tab = tabGroup.createTab(tabGroup.activeIndex + 1);
        tab.loadUrl(url, null);
        return tab;
    }

    /**
     * Each tab first saves its own WebTab state, with forceAll passed through. It is then written
     * with its guid, lock flag, URL, title, color value, user-agent fields and last active time,
     * grouped with each group's active index and recent-tab guids.
     */
    public final void saveState(boolean forceAll) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        Iterator it = this.groups.iterator();
        while (it.hasNext()) {
            TabGroup tabGroup = (TabGroup) it.next();
            tabGroup.getClass();
            JsonObject jsonObject2 = new JsonObject();
            JsonArray jsonArray2 = new JsonArray();
            Iterator it2 = tabGroup.tabs.iterator();
            while (it2.hasNext()) {
                Tab tab = (Tab) it2.next();
                WebTab webTab = tab.content;
                webTab.saveState(forceAll, null);
                JsonObject tabJson = new JsonObject();
                tabJson.putString("GUID", tab.guid);
                tabJson.putBoolean("LOCKED", tab.locked);
                tabJson.putString("URL", webTab.url);
                tabJson.putString("NAME", webTab.pageTitle);
                TabView tabView = webTab.holder;
                // THEME_COLOR takes the live view's backgroundColor when a TabView exists,
                // otherwise the WebTab's savedScrollY field.
                tabJson.putNumber("THEME_COLOR", tabView == null ? webTab.savedScrollY : tabView.backgroundColor);
                LinkTarget linkTarget = webTab.pendingEntry;
                tabJson.putString("USER_AGENT", linkTarget == null ? null : linkTarget.getEffectiveUserAgent());
                LinkTarget linkTarget2 = webTab.pendingEntry;
                tabJson.putBoolean("USER_AGENT_SILENT", linkTarget2 == null ? false : linkTarget2.persistent);
                tabJson.putNumber("LAST_ACTIVE_TIME", tab.lastActiveTime);
                jsonArray2.add(tabJson);
            }
            jsonObject2.put("TABS", jsonArray2);
            jsonObject2.putNumber("LAST_ACTIVE_INDEX", tabGroup.activeIndex);
            JsonArray jsonArray3 = new JsonArray();
            // Recent tabs without a guid are left out of ACTIVE_TAB_LIST.
            Iterator it3 = tabGroup.recentTabs.iterator();
            while (it3.hasNext()) {
                String str = ((Tab) it3.next()).guid;
                if (str != null) {
                    jsonArray3.add(new NameValue(str));
                }
            }
            jsonObject2.put("ACTIVE_TAB_LIST", jsonArray3);
            jsonArray.add(jsonObject2);
        }
        jsonObject.put("GROUPS", jsonArray);
        // indexOf gives -1 when currentGroup is not in groups.
        jsonObject.putNumber("ACTIVE_GROUP_INDEX", this.groups.indexOf(this.currentGroup));
        ViewUtils.writeJson(jsonObject, "tabmanager.json");
        ObjectHolder objectHolder = this.saver;
        ((SerialQueue) objectHolder.tertiary).execute(new TabTaskRunnable(objectHolder, 1));
        // currentGroup must be non-null here, since its tab count is stored in the settings.
        AppSettings.instance.activeGroupTabCount.set(this.currentGroup.tabs.size());
    }

    /**
     * Creates the inner map for a URL on first use; a repeated key overwrites the earlier value.
     */
    public final void putExtra(String url, String key, int value) {
        Map map = (Map) this.tabExtras.get(url);
        if (map == null) {
            map = new HashMap();
            this.tabExtras.put(url, map);
        }
        map.put(key, value);
    }

    /**
     * The first call builds a wrap-content PopupWindow holding dragView and shows it; later calls
     * only move it. The view is placed so the point sits at its horizontal center and two thirds
     * down its height. For example, a measured 90 by 60 view at (200, 300) goes to (155, 260).
     * dragView must therefore be measured before this runs.
     */
    public final void showPopup(LinearLayout linearLayout, Point2F point2F) {
        // The close area is highlighted while the point is over it, before the popup moves.
        setDropCloseHighlight(isInDropCloseArea(point2F));
        if (this.popupShown) {
            this.popup.update((int) point2F.x - (this.dragView.getMeasuredWidth() / 2), ((int) point2F.y) - ((this.dragView.getMeasuredHeight() * 2) / 3), -2, -2);
        } else {
            this.popup = new PopupWindow(AppInfo.appContext);
            // Both paths size the popup to wrap its content.
            if (AppUtils.isPieOrLater()) {
                this.popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                this.popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                this.popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            this.popup.setContentView(this.dragView);
            this.popup.setBackgroundDrawable(null);
            this.popup.setAnimationStyle(android.R.style.Animation_Toast);
            this.popup.showAtLocation(linearLayout, 0, ((int) point2F.x) - (this.dragView.getMeasuredWidth() / 2), ((int) point2F.y) - ((this.dragView.getMeasuredHeight() * 2) / 3));
        }
        this.popupShown = true;
    }
}
