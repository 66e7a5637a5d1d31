package app.feed;

import android.view.View;
import android.widget.TextView;

import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;

import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.chrome.OverlayHost;
import app.chrome.TabAction;
import app.legacy.DispatchTask;
import app.util.ViewUtils;

/**
 * A long press opens the entry in a new tab, records the url through TopicManager and marks the
 * title as visited.
 */
public final class TopicLongClickListener implements View.OnLongClickListener {
    public final OverlayHost handler;
    public final String url;
    public final TextView titleView;

    public TopicLongClickListener(OverlayHost overlayHost, String string, TextView textView) {
        this.handler = overlayHost;
        this.url = string;
        this.titleView = textView;
    }

    @Override
    public final boolean onLongClick(View view) {
        // While the touch moves past the slop of the contents frame (a gesture) the press is not
        // consumed, so default long-click handling still applies.
        if (this.handler.chrome.contentsFrame.hasMoved) {
            return false;
        }
        Tab tab = TabManager.instance.openInNewTab(this.url);
        NavigationManager navigationManager = TopicManager.settings;
        TopicManager manager = FeedHolder.instance;
        manager.initExecutor.execute(new DispatchTask(manager, this.url, 15, false));
        this.titleView.setTextColor(-9369231);
        // The new tab comes to the front only when the switch-to-new-tab setting is on.
        if (AppSettings.instance.activateHoldAndGoTab.get()) {
            ViewUtils.postDelayed(new TabAction(tab, 5), 10L);
        }
        return true;
    }
}
