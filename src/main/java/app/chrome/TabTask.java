package app.chrome;

import app.util.ViewUtils;

// Deferred operations on the top bar
public final class TabTask implements Runnable
{
    public final int kind;
    public final TopBar tab;

    public TabTask(TopBar tab, int kind) {
        this.kind = kind;
        this.tab = tab;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Runtime permission request
                TopBar.navigation.getTopPage().requestPermission("android.permission.READ_EXTERNAL_STORAGE", new GroupQueryTask(this.tab));
                return;
            }
            case 1: {
                TopBar tab = this.tab;
                // Dismisses only a bar floating over the page; a hidden bar is left alone.
                tab.dismiss();
                return;
            }
            default: {
                TopBar tab = this.tab;
                // While animating, the timer is left alone. Otherwise removing it before posting
                // keeps a single pending hide, due 2500 ms from now.
                if (!tab.animating) {
                    TabTask hideTask = tab.hideTask;
                    ViewUtils.removeCallbacks(hideTask);
                    ViewUtils.postDelayed(hideTask, 2500L);
                }
                return;
            }
        }
    }
}
