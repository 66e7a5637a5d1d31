/*
 * Offers a dialog of nine checkboxes for wiping browsing data right away. getDialogView fills the
 * checkboxes from the OnSettings flags each time the dialog is built. On a positive answer,
 * setDialogEnabled writes the flags back and then clears each checked kind of data. Several clears
 * are only queued on executors, so the method returns before they finish. The on-exit dialog uses
 * the same layout but keeps its own separate flags.
 */
package com.seldetra.ralneno.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebViewDatabase;
import android.widget.CheckBox;

import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.minetra.ElementDatabase;
import app.minetra.ElementDatabaseHolder;
import app.minetra.MineTraDbTask;
import app.minetra.FaviconRepo;
import app.minetra.FaviconStore;
import app.minetra.BookmarkListResult;
import app.websearch.suggest.DatabaseTask;
import app.websearch.suggest.SearchEngineManager;
import app.websearch.suggest.SuggestionCache;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.WorkerExecutor;
import app.util.ViewUtils2;
import app.dialog.BackgroundQueues;
import app.feed.FeedHolder;
import app.feed.FeedJob;
import app.feed.TopicManager;
import app.legacy.ObjectHolder;
import app.threads.SerialQueue;

import com.seldetra.ralneno.CustomDialogPreference;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.TabCleanupRunnable;
import com.seldetra.ralneno.tab.TabTaskRunnable;
import com.seldetra.ralneno.tab.TabView;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.garlerio.android.ralneno.R;

public class ClearDataDialogPreference extends CustomDialogPreference
{
    /**
     * Filled by getDialogView and read by setDialogEnabled, so the view must be built before a
     * positive result is handled, or these are still null.
     */
    public CheckBox clearCacheCheck;
    public CheckBox clearHistoryCheck;
    public CheckBox clearCloseHistoryCheck;
    public CheckBox clearSearchKeywordsCheck;
    public CheckBox clearCookiesCheck;
    public CheckBox clearFormDataCheck;
    public CheckBox clearPasswordsCheck;
    public CheckBox clearGeoHistoryCheck;
    public CheckBox clearHtml5StorageCheck;

    ////////////////////////////////////////////////////////////////////////

    public ClearDataDialogPreference(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    /**
     * Inflates the shared clear-data layout with 8 dp padding on every side and hides the tab
     * offline data and close tabs options, which only the on-exit dialog uses. Each box is then
     * restored from its remembered OnSettings flag.
     */
    @Override
    public final View getDialogView()
    {
        View contents = defaultValue.inflate2(R.layout.settings_clear_data_dialog_contents);
        ViewUtils2.setPaddingDp(contents, 8, 8, 8, 8);

        contents.findViewById(R.id.clear_tab_offline_data_check).setVisibility(View.GONE);
        contents.findViewById(R.id.close_tabs_check).setVisibility(View.GONE);

        clearCacheCheck = contents.findViewById(R.id.clear_cache_check);
        clearHistoryCheck = contents.findViewById(R.id.clear_history_check);
        clearCloseHistoryCheck = contents.findViewById(R.id.clear_close_history_check);
        clearSearchKeywordsCheck = contents.findViewById(R.id.clear_search_keywords_check);
        clearCookiesCheck = contents.findViewById(R.id.clear_cookies_check);
        clearFormDataCheck = contents.findViewById(R.id.clear_form_data_check);
        clearPasswordsCheck = contents.findViewById(R.id.clear_passwords_check);
        clearGeoHistoryCheck = contents.findViewById(R.id.clear_geo_history_check);
        clearHtml5StorageCheck = contents.findViewById(R.id.clear_html5_storage_check);

        AppSettings2 settings = AppSettings.instance;
        clearCacheCheck.setChecked(settings.clearCacheCheckedOnSettings.get());
        clearHistoryCheck.setChecked(settings.clearHistoryCheckedOnSettings.get());
        clearCloseHistoryCheck.setChecked(settings.clearCloseHistoryCheckedOnSettings.get());
        clearSearchKeywordsCheck.setChecked(settings.clearSearchKeywordsCheckedOnSettings.get());
        clearCookiesCheck.setChecked(settings.clearCookiesCheckedOnSettings.get());
        clearFormDataCheck.setChecked(settings.clearFormDataCheckedOnSettings.get());
        clearPasswordsCheck.setChecked(settings.clearPasswordsCheckedOnSettings.get());
        clearGeoHistoryCheck.setChecked(settings.clearGeoHistoryCheckedOnSettings.get());
        clearHtml5StorageCheck.setChecked(settings.clearHtml5StorageCheckedOnSettings.get());

        return contents;
    }

    /**
     * A negative answer returns at once and leaves both the stored flags and the data untouched.
     * On a positive answer every flag is saved first, even for unchecked boxes, so the dialog
     * reopens with the last choice.
     */
    @Override
    public final void setDialogEnabled(boolean positiveButtonClicked)
    {
        if (!positiveButtonClicked) {
            return;
        }

        AppSettings2 settings = AppSettings.instance;
        settings.clearCacheCheckedOnSettings.set(clearCacheCheck.isChecked());
        settings.clearHistoryCheckedOnSettings.set(clearHistoryCheck.isChecked());
        settings.clearCloseHistoryCheckedOnSettings.set(clearCloseHistoryCheck.isChecked());
        settings.clearSearchKeywordsCheckedOnSettings.set(clearSearchKeywordsCheck.isChecked());
        settings.clearCookiesCheckedOnSettings.set(clearCookiesCheck.isChecked());
        settings.clearFormDataCheckedOnSettings.set(clearFormDataCheck.isChecked());
        settings.clearPasswordsCheckedOnSettings.set(clearPasswordsCheck.isChecked());
        settings.clearGeoHistoryCheckedOnSettings.set(clearGeoHistoryCheck.isChecked());
        settings.clearHtml5StorageCheckedOnSettings.set(clearHtml5StorageCheck.isChecked());

        // Each block below depends only on its own box, so any mix can be chosen. With no box
        // checked nothing is cleared, but the flags are still saved.
        if (clearCacheCheck.isChecked()) {
            TabManager.clearAllCache();
        }
        // History is cleared in two stores: BookmarkListResult type 1 is queued on the
        // FaviconStore executor and FeedJob type 2 on the FeedHolder init executor. Both run
        // later, not inline.
        if (clearHistoryCheck.isChecked()) {
            FaviconRepo history = FaviconStore.instance;
            history.executor.execute(new BookmarkListResult(history, 1));
            TopicManager visitedPages = FeedHolder.instance;
            visitedPages.initExecutor.execute(new FeedJob(visitedPages, 2));
        }
        // Closed-tab history is also split in two: TabTaskRunnable type 0 goes on the saver's
        // tertiary queue, cast to SerialQueue, and MineTraDbTask type 1 goes on the
        // ElementDatabaseHolder cache executor.
        if (clearCloseHistoryCheck.isChecked()) {
            ObjectHolder closedTabList = TabManager.instance.saver;
            ((SerialQueue) closedTabList.tertiary).execute(new TabTaskRunnable(closedTabList, 0));
            ElementDatabase closedTabDatabase = ElementDatabaseHolder.instance;
            closedTabDatabase.cache.execute(new MineTraDbTask(closedTabDatabase, 1));
        }
        if (clearSearchKeywordsCheck.isChecked()) {
            // Search keywords are dropped by queuing DatabaseTask type 1 on the
            // SearchEngineManager executor.
            SuggestionCache keywords = SearchEngineManager.instance;
            keywords.executor.execute(new DatabaseTask(keywords, 1));
        }
        if (clearCookiesCheck.isChecked()) {
            // From Lollipop on, removeAllCookies is called without a callback, so nothing waits
            // for it to finish. Older systems use the deprecated removeAllCookie instead.
            if (AppUtils.isLollipopOrLater()) {
                CookieManager.getInstance().removeAllCookies(null);
            }
            else {
                //noinspection deprecation
                CookieManager.getInstance().removeAllCookie();
            }
        }
        if (clearFormDataCheck.isChecked()) {
            // The platform-wide form data store is cleared only before Oreo. The per-tab WebView
            // calls below run on every version.
            if (!AppUtils.isOreoOrLater()) {
                WebViewDatabase.getInstance(AppInfo.appContext).clearFormData();
            }
            // Also clear the form data held by every open tab's WebView
            TabManager tabManager = TabManager.instance;
            // If TabManager.instance or its group list is null, the per-tab step is skipped. Tabs
            // whose content has no TabView holder are passed over. For example, with two groups of
            // three tabs and one tab lacking a holder, clearFormData runs five times.
            if (tabManager != null) {
                ArrayList tabGroups = tabManager.groups;
                if (tabGroups != null) {
                    int size = tabGroups.size();
                    for (int i = 0; i < size; i++) {
                        Iterator iterator = ((TabGroup) tabGroups.get(i)).tabs.iterator();
                        while (iterator.hasNext()) {
                            TabView tabView = ((Tab) iterator.next()).content.holder;
                            if (tabView != null) {
                                tabView.webView.clearFormData();
                            }
                        }
                    }
                }
            }
        }
        if (clearPasswordsCheck.isChecked()) {
            try {
                // Saved passwords are cleared only before Pie, and any exception from that step is
                // swallowed. Because of this, the HTTP auth clear that follows still runs.
                if (!AppUtils.isPieOrLater()) {
                    WebViewDatabase.getInstance(AppInfo.appContext).clearUsernamePassword();
                }
            }
            catch (Exception e) {
                // ignored
            }
            WebViewDatabase.getInstance(AppInfo.appContext).clearHttpAuthUsernamePassword();
        }
        if (clearGeoHistoryCheck.isChecked()) {
            // A null GeolocationPermissions instance is skipped, leaving geolocation permissions
            // in place without an error.
            GeolocationPermissions permissions = GeolocationPermissions.getInstance();
            if (permissions != null) {
                permissions.clearAll();
            }
        }
        if (clearHtml5StorageCheck.isChecked()) {
            // The gate taken here is released by TabCleanupRunnable type 1, which clears the WebView
            // database and web storage on the background executor, not inline.
            BackgroundQueues.queues.refresh();
            // The gate is taken before this task is queued, so the worker never releases it before
            // it is held.
            WorkerExecutor.executor.execute(new TabCleanupRunnable(1));
        }
    }
}
