package app.aboutblank;

import android.view.View;
import android.widget.ListView;

import app.browser2.AppSettings;
import app.chrome.OverlayHost;
import app.feed.FeedHolder;
import app.pass.ui.SettingsClickListener;
import app.ui.BlankLayoutTask;
import app.ui.SharedHolder;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;

import com.seldetra.ralneno.aboutblank.LinearLayoutForAboutBlank;
import com.seldetra.ralneno.browsing.ContentsFrame;

import jp.co.garlerio.android.ralneno.R;

/**
 * The new-tab page laid over a blank tab: the buttons row and the usual sites (root) with its
 * divider, and the list of hot-topic cards (popupView), built the first time a new-tab page is
 * shown where topics exist (a Japanese locale). loaded marks a list that must be reloaded when it
 * is next shown.
 */
public final class AboutBlankPopup {

    public final OverlayHost host;
    public final View root;
    public final View divider;
    public final AboutBlankAdapter adapter;
    public ListView popupView;
    public boolean loaded;

    public AboutBlankPopup(OverlayHost host, View root, View divider) {
        this.host = host;
        this.root = root;
        this.divider = divider;
        this.adapter = new AboutBlankAdapter(host);
        root.setOnClickListener(new SettingsClickListener(4));
        root.findViewById(R.id.about_blank_search_bookmark).setOnClickListener(new SettingsClickListener(5));
        root.findViewById(R.id.about_blank_usual_sites).setOnClickListener(new SettingsClickListener(3));
        root.findViewById(R.id.about_blank_topics).setOnClickListener(new SettingsClickListener(-1));
        ViewUtils.post(new BlankLayoutTask(SharedHolder.shared,
                (LinearLayoutForAboutBlank) root.findViewById(R.id.about_blank_usual_sites_grid), 0));
    }

    /**
     * Shows the page when the current tab is the new-tab page and hides it otherwise. The list
     * is kept on top of the tab views of the contents frame.
     */
    public final void setVisible(boolean visible) {
        if (visible && popupView == null && AppUtils.isJapaneseLocale()) {
            popupView = new ListView(AppInfo.appContext);
            popupView.setAdapter(adapter);
            // Registered so that a newly added topic source refreshes this list (TaskRunner 3).
            FeedHolder.instance.refs.add(this);
            loaded = true;
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        root.findViewById(R.id.about_blank_search_bookmark).setVisibility(
                AppSettings.instance.displaySearchBookmarkOnNewTabPage.get() ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.about_blank_topics).setVisibility(popupView != null ? View.VISIBLE : View.GONE);
        root.setVisibility(visibility);
        divider.setVisibility(visibility);
        if (popupView == null) return;
        if (visible) {
            ContentsFrame frame = host.chrome.contentsFrame;
            if (popupView.getParent() == null) {
                frame.addView(popupView, -1, -1);
            } else {
                popupView.bringToFront();
            }
        }
        setPopupVisible(visible);
    }

    /**
     * A list marked loaded is reloaded as it is shown.
     */
    public final void setPopupVisible(boolean visible) {
        if (popupView == null) return;
        popupView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && loaded) {
            loaded = false;
            adapter.reload();
        }
    }
}
