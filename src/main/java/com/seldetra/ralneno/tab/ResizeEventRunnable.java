/*
 * Runs one of two actions on a WebTab, chosen by type. Type 0 destroys the tab's view; any other
 * type dispatches a window resize event in the page through JavaScript.
 */
package com.seldetra.ralneno.tab;

import app.util.AppUtils;

public final class ResizeEventRunnable implements Runnable {
    public final int type;
    public final WebTab tab;

    public ResizeEventRunnable(WebTab tab, int type) {
        this.type = type;
        this.tab = tab;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.tab.destroyView(false, null);
                return;
            default:
                try {
                    // The script runs only on KitKat or later and only when the tab has a TabView.
                    // Otherwise, or on any exception, nothing happens.
                    if (AppUtils.isKitKatOrLater()) {
                        TabView tabView = this.tab.holder;
                        if (tabView != null) {
                            // The script catches its own errors, so a page that rejects the event
                            // fails silently.
                            tabView.evaluateJs(null, "try {window.dispatchEvent(new Event('resize')) } catch (e) {}");
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
