package app.chrome;

import android.view.View;

import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;

import app.browser2.AppSettings;
import app.util.ViewUtils;

/**
 * A long press on a topic card's header opens its site in a new tab, brought to the front only when
 * the switch-to-new-tab setting is on.
 */
public final class UrlLongClickListener implements View.OnLongClickListener {
    public final OverlayHost host;
    public final String url;

    public UrlLongClickListener(OverlayHost host, String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public final boolean onLongClick(View view) {
        // A press that ends a gesture is left to the default handling.
        if (this.host.chrome.contentsFrame.hasMoved) {
            return false;
        }
        Tab tab = TabManager.instance.openInNewTab(this.url);
        if (AppSettings.instance.activateHoldAndGoTab.get()) {
            ViewUtils.postDelayed(new TabAction(tab, 5), 10L);
        }
        return true;
    }
}
