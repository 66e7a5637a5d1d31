/*
 * Applies a loaded icon to a tab once its page reports one. It cancels the tab's pending
 * dataHolder runnable, sets the thumbnail on whichever tab and strip views exist, and stores the
 * icon in the favicon store with the page's title, URL and extra value.
 */
package com.seldetra.ralneno.tab;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.minetra.FaviconStore;

public final class TabThumbnailUpdater implements Runnable {

    public final CustomWebChromeClient client;
    public final Bitmap icon;
    public final String pageTitle;
    public final String pageUrl;
    public final String pageExtra;

    public TabThumbnailUpdater(CustomWebChromeClient client, Bitmap icon, String pageUrl, String pageTitle, String pageExtra) {
        this.client = client;
        this.icon = icon;
        this.pageUrl = pageUrl;
        this.pageTitle = pageTitle;
        this.pageExtra = pageExtra;
    }

    @Override
    public final void run() {
        Tab tab = (Tab) this.client.tab.owner.owner;
        if (tab.dataHolder != null) {
            // The pending runnable is removed from the handler and then unset, so it cannot run
            // later and overwrite the thumbnail set here.
            Tab.navigationManager.handler.removeCallbacks(tab.dataHolder);
            tab.dataHolder = null;
        }
        if (tab.tabView != null) {
            // Each view is updated only if it exists, so a tab shown in just one place is still
            // handled.
            tab.tabView.tabView.setThumbnail(icon, tab.tabView.tab.isNewTabPage());
        }
        TabHolder tabBinding = tab.stripView;
        if (tabBinding != null) {
            tabBinding.view.setThumbnail(this.icon, tabBinding.tab.isNewTabPage());
        }
        // The icon is stored only when the page has a URL.
        if (!TextUtils.isEmpty(pageUrl)) {
            FaviconStore.instance.save(pageTitle, pageUrl, pageExtra, this.icon);
        }
    }
}
