/*
 * Runs once a URL's load is reported for a WebTab. It either restarts a suspended tab on that URL,
 * or it refreshes the tab's URL, title and state and syncs the address-bar progress indicator.
 */
package com.seldetra.ralneno.tab;

import app.browser.LinkTarget;
import app.browser.SettingsHolder;
import app.browser2.NavigationManager;
import app.chrome.AddressProgress;
import com.seldetra.ralneno.main.MainActivity;
import tabhost.BrowsingTabHost;
import app.util.ViewUtils;

public final class TabPageLoadTask implements Runnable {

    public final CustomWebChromeClient client;
    public final String url;
    public final int loadId;

    public TabPageLoadTask(CustomWebChromeClient client, String url, int i) {
        this.client = client;
        this.url = url;
        this.loadId = i;
    }

    @Override
    public final void run() {
        WebTab tab = client.tab;
        // A suspended tab that is asked for a URL it isn't showing is reloaded, given the settings
        // entry for that URL, and loaded; its tab view state is then refreshed. Nothing else runs.
        if (tab.suspended && tab.isDifferentUrl(url) && !url.equals(tab.holder.webView.getUrl())) {
            tab.reloadTab(false);
            LinkTarget entry = (LinkTarget) SettingsHolder.instance.getElementByPattern(url).get();
            tab.applyEntry(entry);
            tab.loadUrl(url, null);
            tab.owner.updateTabState(false);
            return;
        }

        // This point is reached only if the first branch did not return. It runs while the tab is
        // loading, or when the tab is suspended and the WebView already shows url.
        if (tab.isLoading() || tab.suspended && tab.isDifferentUrl(url)) {
            if (!tab.suspended) {
                // A suspended tab keeps its stored URL and title; only a live tab copies them from
                // the page.
                WebTab.updateUrlAndPageTitle(tab, url, tab.holder.webView.getTitle());
            }

            // loadId goes with the posted state update.
            ViewUtils.post(new TabStateUpdater(tab, loadId));

            Tab ownerTab = (Tab) tab.owner.owner;
            // Walks up the ownership chain to find the host: the content's owner's owner is the
            // Tab, the Tab's model owner is its TabGroup, and the group's owner's owner is the
            // TabManager.
            BrowsingTabHost context = ((TabManager) ((TabGroup) ownerTab.tabModel.owner).owner.owner).tabState;
            // The indicator changes only when the main activity exists and this tab is the current
            // one, so background tabs never touch it.
            if (NavigationManager.INSTANCE.mainActivity != null && ownerTab.isCurrent()) {
                AddressProgress indicator = ((MainActivity) context.activity).browserLayout.addressProgress;
                Tab activeTab = TabManager.instance.getActiveTab();
                // The indicator reflects the active tab: it is hidden if that tab is not loading,
                // and otherwise shows that tab's progress and suspended flag.
                if (!activeTab.content.isLoading()) {
                    indicator.hide(true);
                    return;
                }
                WebTab content = activeTab.content;
                indicator.show(content.progress, content.suspended);
            }
        }
    }
}
