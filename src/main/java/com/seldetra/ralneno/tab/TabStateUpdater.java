/*
 * Applies a new load-progress value to a WebTab and reacts when that value flips the tab's loading
 * state. When a load ends, the tab goes to WebTab.resumeTab. When a load starts, it clears the
 * tab's injectors, refreshes the browser chrome if the tab is current, and updates its tab view.
 * It also adds or removes the app's JavaScript bridges according to the URL and resumes timers or
 * the WebView. A progress of 100 without a state flip also goes to resumeTab.
 */
package com.seldetra.ralneno.tab;

import android.webkit.WebView;

import com.seldetra.ralneno.main.MainActivity;

import app.browser2.NavigationManager;
import app.chrome.ChromeLayout;
import app.chrome.ToggleAction;
import app.chrome.FloatingBar;
import app.chrome.TopBar;
import tabhost.BrowsingTabHost;
import app.util.AppUtils;

public final class TabStateUpdater implements Runnable {
    public TabStateUpdater(WebTab tab, int progress) {
        this.tab = tab;
        this.code = progress;
    }

    public final WebTab tab;
    public final int code;

    @Override
    public final void run() {
        WebTab tab = this.tab;
        // isLoading is sampled before and after the assignment; only a change between the two,
        // with a holder present, takes the main branch.
        final boolean wasLoading = tab.isLoading();
        int progress = tab.progress = code;
        if (wasLoading != tab.isLoading() && tab.holder != null) {
            if (!tab.isLoading()) {
                // Loading has just ended, so the tab is resumed and none of the start-of-load work
                // runs.
                WebTab.resumeTab(tab);
                return;
            }
            final TabController parent = tab.owner;
            final boolean suspend = tab.suspended;
            final Tab e = (Tab)parent.owner;
            e.observer.injectors.clear();
            BrowsingTabHost state = ((TabManager) ((TabGroup) e.tabModel.owner).owner.owner).tabState;

            if (NavigationManager.INSTANCE.mainActivity != null && e.isCurrent()) {
                ChromeLayout chrome = ((MainActivity) state.activity).browserLayout;
                TopBar topBar = chrome.topBar;
                topBar.updateReloadButton();
                if (topBar.pinned) {
                    // A pinned top bar is unpinned once the active tab is no longer the new tab
                    // page.
                    if (!TabManager.instance.getActiveTab().isNewTabPage()) {
                        topBar.pinned = false;
                        topBar.updateParent();
                    }
                }
                chrome.addressProgress.show(3, TabManager.instance.getActiveTab().content.suspended);
                chrome.bottomBar.refresh(true);
                FloatingBar buttons = chrome.thumbnails;
                ToggleAction enable = new ToggleAction(true);
                // One shared ToggleAction re-enables every item in the three floating-bar lists.
                FloatingBar.applyAll(buttons.tbItems, enable);
                FloatingBar.applyAll(buttons.fsItems, enable);
                FloatingBar.applyAll(buttons.fsAltItems, enable);
            }
            if (e.tabView != null) {
                e.tabView.setProgressVisible(!suspend);
                Tab.updateTitleViews(e);
            }
            if (!tab.suspended) {
                // The app's own bridges are only exposed to trusted pages
                if (!tab.bridgesAdded && AppUtils.isVendorSiteUrl(tab.url)) {
                    tab.holder.webView.addJavascriptInterface(new JsExternal(tab), "external");
                    tab.holder.webView.addJavascriptInterface(new JsRalnenoMobile(tab), "RalnenoMobile");
                    // bridgesAdded records that both are in, so each is added or removed once
                    // per change in the URL's trust.
                    tab.bridgesAdded = true;
                }
                else if (tab.bridgesAdded && !AppUtils.isVendorSiteUrl(tab.url)) {
                    tab.holder.webView.removeJavascriptInterface("external");
                    tab.holder.webView.removeJavascriptInterface("RalnenoMobile");
                    tab.bridgesAdded = false;
                }
                if (!tab.holder.webView.getSettings().getJavaScriptEnabled()
                        && !tab.url.startsWith("file://")) {
                    tab.holder.webView.getSettings().setJavaScriptEnabled(true);
                }
            }
            if (e.isCurrent()) {
                NavigationManager app = WebTab.nav;
                if (app.resumed) {
                    TabView holder = tab.holder;
                    WebView webView = holder == null ? new WebView(app.mainActivity) : holder.webView;
                    // resumeTimers applies to every WebView in the process, so calling it through
                    // this tab's view resumes all of them.
                    webView.resumeTimers();
                }
            }
            // Only a tab that is not current has its WebView's onResume called here.
            if (!e.isCurrent()) {
                tab.holder.webView.onResume();
                return;
            }
        } else if (progress == 100) {
            WebTab.resumeTab(tab);
        }

    }
}
