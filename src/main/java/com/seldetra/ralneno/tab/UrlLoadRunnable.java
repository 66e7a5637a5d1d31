/*
 * Opens url in a child tab of the tab that owns the given web view client. Kind 0 creates the
 * child tab and then pauses the current web content, and any other kind creates the child tab and
 * activates it.
 */
package com.seldetra.ralneno.tab;

// kindの値で処理を切り替えるRunnable
public final class UrlLoadRunnable implements Runnable {
    public final int kind;
    public final TabWebViewClient owner;
    public final String url;

    public UrlLoadRunnable(TabWebViewClient owner, String url, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
            {
                WebTab tab = owner.tab;
                ((Tab) tab.owner.owner).createChildTab(url);
                WebTab.pauseTab(tab);
                break;
            }
            default:
                ((Tab) owner.tab.owner.owner).createChildTab(url).activate();
                break;
        }
    }
}
