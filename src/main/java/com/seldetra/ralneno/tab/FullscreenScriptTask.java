/*
 * Runnable for a CustomWebChromeClient with two jobs chosen by mode. Mode 0 runs the fullscreen.js
 * asset through the tab view's evaluateJs and hands the returned value to OrientationCallback. Any
 * other mode copies the WebView's current URL and title to the tab, unless the tab is suspended.
 */
package com.seldetra.ralneno.tab;

import android.text.TextUtils;

import app.util.AppInfo;

public final class FullscreenScriptTask implements Runnable {

    public final CustomWebChromeClient owner;
    public final int mode;

    public FullscreenScriptTask(CustomWebChromeClient holder, int mode) {
        this.mode = mode;
        owner = holder;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                try {
                    TabView tabView = owner.tab.holder;
                    final String script;
                    // The asset is read once and cached in the static WebTab.pendingVideoScript.
                    // The lock on WebTab.class keeps concurrent runs from reading it twice. A
                    // failed read leaves the cache empty, so the next run tries again.
                    synchronized (WebTab.class) {
                        if (TextUtils.isEmpty(WebTab.pendingVideoScript)) {
                            try {
                                WebTab.pendingVideoScript =
                                        AppInfo.readAssetText("fullscreen.js");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        script = WebTab.pendingVideoScript;
                    }
                    tabView.evaluateJs(new OrientationCallback(this), script);
                } catch (Exception e) {
                }
                 return;

            default:
                WebTab tab = owner.tab;
                if (!tab.suspended)
                    WebTab.updateUrlAndPageTitle(tab, tab.holder.webView.getUrl(),
                            tab.holder.webView.getTitle());
        }
    }
}
