/*
 * Carries out one popup-menu action on a history item's url. Mode 1 opens it in a new tab, mode 0
 * shares it with its display title, and any other mode loads it into the active tab. A toast
 * confirms each open action.
 */
package app.minetra;

import com.seldetra.ralneno.tab.TabManager;

import app.browser2.NavigationManager;
import app.util.AppInfo;

import jp.co.garlerio.android.ralneno.R;

public final class ItemActionTask implements Runnable {
    public final int mode;
    public final HistoryItem item;

    public ItemActionTask(HistoryItem historyItem, int n) {
        this.mode = n;
        this.item = historyItem;
    }

    @Override
    public final void run() {
        final int signal = this.mode;
        final TabEntry historyItem = this.item;
        switch (signal) {
            case 1: {
                TabManager.instance.openInNewTab(historyItem.url);
                AppInfo.showToast(R.string.opened_in_new_tab, false);
                return;
            }
            // The default label sits before case 0 but still handles only modes other than 0 and
            // 1. With no active tab, this branch does nothing and shows no toast.
            default: {
                if (TabManager.instance.getActiveTab() != null) {
                    TabManager.instance.getActiveTab().loadUrl(historyItem.url, null);
                    AppInfo.showToast(R.string.opened_in_current_tab, false);
                    return;
                }
                return;
            }
            case 0: {
                final NavigationManager settings = NavigationManager.INSTANCE;
                settings.shareText(historyItem.url, historyItem.getDisplayTitle());
                return;
            }
        }
    }
}
