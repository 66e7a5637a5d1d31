/*
 * Runs one of two actions on the tab that owns the given controller, chosen by kind. Kind 0 clears
 * the tab's thumbnail in both its tab view and its strip view. Any other kind runs the shared
 * text-concatenation script in the tab's WebView.
 */
package com.seldetra.ralneno.tab;

// kindの値で処理を切り替えるRunnable
public final class TabActionRunnable implements Runnable {
    public final int kind;
    public final TabController controller;

    public TabActionRunnable(TabController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:   // アイコンリセット
            {
                Tab tab = (Tab) controller.owner;
                TabActionRunnable runnable = tab.dataHolder;
                // A runnable stored in dataHolder is first removed from the navigation handler and
                // cleared, so an action that is already posted won't run after the reset.
                if (runnable != null) {
                    Tab.navigationManager.handler.removeCallbacks(runnable);
                    tab.dataHolder = null;
                }
                TabView3 tabView = tab.tabView;
                // Each view is reset only if it exists. A null thumbnail is passed along with that
                // view's own tab's new-tab-page flag.
                if (tabView != null) {
                    tabView.tabView.setThumbnail(null, tabView.tab.isNewTabPage());
                }
                TabHolder stripView = tab.stripView;
                if (stripView != null) {
                    stripView.view.setThumbnail(null, stripView.tab.isNewTabPage());
                }
                break;
            }
            default:
            {
                WebTab tab = ((Tab) controller.owner).content;
                TabView holder = tab.holder;
                String script = Tab.concatTextScript;
                // Nothing runs while the web content has no view holder.
                if (holder != null) {
                    holder.webView.loadUrl(script);
                }
                break;
            }
        }
    }
}
