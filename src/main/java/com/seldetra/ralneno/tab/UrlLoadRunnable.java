package com.seldetra.ralneno.tab;

// kindの値で処理を切り替えるRunnable
public final class UrlLoadRunnable implements Runnable {
    public final int kind;
    public final ProgressHolder owner;
    public final String url;

    public UrlLoadRunnable(ProgressHolder owner, String url, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        // Kind 0 opens the URL as a child tab and then pauses the current tab. Any other kind
        // opens the URL and activates the new tab.
        switch (kind) {
            case 0:
            {
                WebTab tab = owner.webTab;
                ((Tab) tab.owner.tab).createChildTab(url);
                WebTab.pauseTab(tab);
                break;
            }
            default:
                ((Tab) owner.webTab.owner.tab).createChildTab(url).activate();
                break;
        }
    }
}
