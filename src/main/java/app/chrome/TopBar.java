/*
 * Builds the top bar from its layout and registers the toolbar as the activity's support action
 * bar. The constructor wires click and long-click handlers for the address area, search, bookmark,
 * extension notification, reload and menu. shouldShowTopBar picks the mode: when it is true the
 * bar floats over the page, starts GONE and slides in and out; otherwise it stays visible and the
 * browsing layout is padded by the bar height. updateParent re-attaches the bar just below the
 * progress strip in drawing order. The update methods refresh reload/stop, extension notification
 * and title/URL from the active tab, and offerFeeds shows a choice of RSS sources.
 */
package app.chrome;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.bookmark.ActionClickListener;
import app.bookmark.AccountSyncTask;
import app.bookmark.DialogClickHandler;
import app.browser2.NavigationManager;
import app.dialog.AlertDialogBuilder;
import app.extensions.SlexPanelHolder;
import app.extensions.ScriptRegistry;
import app.json.JsonArray;
import app.json.JsonObject;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;
import app.widget.CursorHolder;

import com.seldetra.ralneno.FilteredImageView;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import jp.co.garlerio.android.ralneno.R;

public final class TopBar {

    public static final NavigationManager navigation = NavigationManager.INSTANCE;

    public static final Pattern pathPattern = Pattern.compile("^(.*[^/]/)[^/]*.$");

    /**
     * Loaded once and shared by every show and hide of the bar.
     */
    public static final Animation slideInAnim =
            AnimationUtils.loadAnimation(AppInfo.appContext, R.anim.top_bar_in);

    public static final Animation slideOutAnim =
            AnimationUtils.loadAnimation(AppInfo.appContext, R.anim.top_bar_out);

    /**
     * Copied from the topBarShowAuto setting in ChromeLayout.applySettings; true selects the
     * floating, auto-hiding mode.
     */
    public boolean topBarEnabled = false;

    public boolean thinMode = false;

    /**
     * Set by ChromeLayout.setMode for modes 3 and 4.
     */
    public boolean suppressed = false;
    /* ˄˄ Hide the top bar no matter what. */

    public boolean pinned = false;

    public float lastY;

    public final View root;
    public final TextView titleText;
    public final TextView urlText;
    public final FilteredImageView bookmarkButton;
    public final ImageView menuButton;
    public final FrameLayout notificationFrame;
    public final FilteredImageView reloadButton;

    public final OverlayHost host;

    public boolean animating;
    /**
     * Starts true; updateReloadButton replaces it with the active tab's loading state.
     */
    public boolean loading = true;

    /**
     * ChromeLayout.update re-posts this task 2500 ms after each update.
     */
    public final TabTask hideTask = new TabTask(this, 1);

    public TopBar(OverlayHost owner) {
        super();

        this.host = owner;

        root = navigation.inflate2(R.layout.top_bar);

        Toolbar toolbar = root.findViewById(R.id.toolbar);
        // The main activity must be non-null when a TopBar is built, since it is dereferenced
        // here.
        navigation.mainActivity.setSupportActionBar(toolbar);

        titleText = root.findViewById(R.id.title_text);
        urlText = root.findViewById(R.id.url_text);

        /*
         * Address bar.
         */
        View addressView = root.findViewById(R.id.address_layout);
        addressView.setOnClickListener(new ActionClickListener(5, addressView));
        addressView.setOnLongClickListener(new LongClickHandler(this, 0, addressView));

        /*
         * Web Search.
         */
        ImageView searchView = root.findViewById(R.id.web_search_button);
        searchView.setOnClickListener(new ActionClickListener(6, searchView));

        /*
         * Bookmark button.
         */
        bookmarkButton = root.findViewById(R.id.bookmark_button);
        // ButtonClickListener kinds 0, 1 and 2 serve the bookmark, notification frame and reload
        // button; long clicks use TopBarLongClickListener kinds 1, 2 and 0.
        bookmarkButton.setOnClickListener(new ButtonClickListener(this, 0));
        bookmarkButton.setOnLongClickListener(new TopBarLongClickListener(this, 1));

        notificationFrame = root.findViewById(R.id.extension_notification_button_frame);
        notificationFrame.setOnClickListener(new ButtonClickListener(this, 1));

        reloadButton = root.findViewById(R.id.reload_stop_button);
        reloadButton.setOnClickListener(new ButtonClickListener(this, 2));
        reloadButton.setOnLongClickListener(new TopBarLongClickListener(this, 2));

        /*
         * Menu.
         */
        menuButton = root.findViewById(R.id.menu_button);
        menuButton.setOnClickListener(new DialogClickHandler(this, toolbar, 3, false));
        menuButton.setOnLongClickListener(new TopBarLongClickListener(this, 0));
    }

    /**
     * Collects the non-null JSON objects in rssSources, using the URL's file name as the title
     * when a title is empty; the first valid object becomes the default selection. If any were
     * found, it shows a list dialog on the top page whose choice goes to a PageSnapshotTask
     * carrying both icon URLs, the page title, titleOnly and the tab, and returns true. Otherwise
     * it shows nothing and returns false.
     */
    public static boolean offerFeeds(TopBar topBar, Tab tab, String pageTitle, JsonObject extnMessage,
                                     JsonArray rssSources,
                                     boolean titleOnly) {

        String appleTouchIconUrl = ViewUtils.getString(extnMessage, "appleTouchIconUrl", null);
        String faviconUrl = ViewUtils.getString(extnMessage,"faviconUrl", null);

        /*
         * Prepare a list.
         */
        CursorHolder cursor = new CursorHolder();
        cursor.titleRes = R.string.add;

        /*
         * A default selected item.
         */
        JsonObject defaultItem = null;

        for (int i = 0; i < rssSources.elements.size(); ++i) {
            JsonObject rssObject = ViewUtils.getObject(rssSources, i);
            if (rssObject == null) continue;
            if (defaultItem == null) defaultItem = rssObject;
            String rssUrl = ViewUtils.getString(rssObject,"url", null);
            String rssTitle = ViewUtils.getString(rssObject,"title", null);
            if (TextUtils.isEmpty(rssTitle)) {
                rssTitle = AppUtils.getUrlFileName(rssUrl);
            }
            ((ArrayList) cursor.items).add(rssObject);
            ((ArrayList) cursor.titles).add(rssTitle);
        }

        if (((ArrayList) cursor.items).size() > 0) {
            /*
             * Show a list.
             */
            cursor.show(
                    navigation.getTopPage(),
                    R.string.do_you_add_rss_to_topics,
                    defaultItem,
                    new PageSnapshotTask(
                            topBar, appleTouchIconUrl, faviconUrl, pageTitle, titleOnly, tab));
            return true;
        }

        return false;
    }

    /**
     * The parent argument is not used; the dialog has only an OK button with no listener.
     */
    public static void showSummaryNotFound(TopBar parent) {
        AlertDialogBuilder builder = new AlertDialogBuilder(navigation.getTopPage());
        builder.setMessage(R.string.site_summary_not_found);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    public final int getTopBarHeight() {
        return thinMode ? AppInfo.getDimensionPixelSize(R.dimen.top_bar_thin_height)
                : AppInfo.getDimensionPixelSize(R.dimen.top_bar_height);
    }

    public final boolean shouldShowTopBar() {
        MainActivity mainActivity = navigation.mainActivity;
        // True only when an activity exists, fullscreen is off, the bar is not suppressed, auto
        // mode is on and pinned is false.
        return (mainActivity != null) && !mainActivity.isFullscreenActive() && !suppressed
                && topBarEnabled && !pinned;
    }

    public final void setVisibleAnimated(boolean enabled) {
        View view = root;
        // The visibility checks make repeated calls no-ops, so an animation is not restarted on a
        // bar already in the wanted state.
        if (enabled && (view.getVisibility() != View.VISIBLE)) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(slideInAnim);
        } else if (!enabled && (view.getVisibility() == View.VISIBLE)) {
            view.startAnimation(slideOutAnim);
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Slides the bar out, but only while it floats over the page; a bar that holds its own space
     * stays.
     */
    public final void dismiss() {
        if (shouldShowTopBar()) {
            setVisibleAnimated(false);
        }
    }

    public final void requestFeedCheck() {
        // Any exception while finding the tab or enqueueing is swallowed, so callers such as
        // ChromeLayout.update carry on.
        try {
            final TabManager tabMgr = TabManager.instance;
            Tab tab = tabMgr.getActiveTab();
            if (tab != null) (new AccountSyncTask(this, tab)).enqueue(1);
        } catch (Exception ignored) {}
    }

    /**
     * Re-attach this view to the container and adjust the padding of the browsing layout.
     */
    public final void updateParent() {
        final ChromeLayout chrome = this.host.chrome;
        final ViewGroup container = chrome.container;
        final View root = this.root;
        // Detached first so the addView calls below never meet a view that already has a parent;
        // padding is reset so every early return leaves no padding.
        container.removeView(root);
        chrome.browsingLayout.setPadding(0, 0, 0, 0);

        /*
         * No activity, fullscreen or suppressed.
         */
        MainActivity mainActivity = navigation.mainActivity;
        // In these cases the bar stays detached and the page uses the full height.
        if (mainActivity == null || mainActivity.isFullscreenActive() || suppressed) {
            return;
        }

        if (shouldShowTopBar()) {
            // Inserted at the progress bar's index so the strip draws above the top bar; if the
            // strip is detached, indexOfChild returns -1 and the bar is appended.
            container.addView(root,
                    container.indexOfChild(chrome.addressProgress.bar),
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.TOP));
            chrome.browsingLayout.setPadding(0, 0, 0, 0);
            // The floating bar starts hidden; setVisibleAnimated brings it in later.
            root.setVisibility(View.GONE);
        } else {
            container.addView(root,
                    container.indexOfChild(chrome.addressProgress.bar),
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.TOP));
            // Padding by the bar height makes the page start below the bar.
            chrome.browsingLayout.setPadding(0, chrome.topBar.getTopBarHeight(), 0, 0);
            root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Update the state of the reload/cancel button.
     */
    public final void updateReloadButton() {
        // Requires an active tab; a null tab throws here.
        Tab tab = TabManager.instance.getActiveTab();
        loading = tab.content.isLoading();
        ImageView button = reloadButton;
        if (loading) {
            button.setImageResource(R.drawable.ic_stop_24dp);
            // The extension notification frame is hidden while loading; once loading stops,
            // updateNotification decides its visibility.
            notificationFrame.setVisibility(View.GONE);
        } else {
            button.setImageResource(R.drawable.ic_refresh_24dp);
            updateNotification(tab);
        }
    }

    public final void updateNotification(Tab tab) {
        // Calls for tabs that are no longer active are ignored.
        if (TabManager.instance.getActiveTab() != tab) return;
        ScriptRegistry mgr = tab.observer;
        final View view = notificationFrame;
        // With script injectors present, the SlexPanelHolder (kind 3) gets the frame after URLs
        // are collected; without any, the frame is hidden.
        if (mgr.injectors.size() > 0) {
            mgr.collectUrlsAndRun(new SlexPanelHolder(mgr, 3, view), 2);
            return;
        }
        view.setVisibility(View.GONE);
    }

    public final void updateTitleAndUrl(Tab tab) {
        String url;
        // The new tab page shows a fixed title, hides the URL and returns before the SSL mark is
        // updated.
        if (tab.isNewTabPage()) {
            titleText.setText(AppInfo.appContext.getText(R.string.new_tab_page));
            urlText.setVisibility(View.GONE);
            return;
        } else {
            titleText.setText(tab.content.title);
            urlText.setVisibility(View.VISIBLE);
            url = tab.content.url.replaceFirst("^[^:]*://", "");
        }
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception ignored) {}
        urlText.setText(url);
        // The lock icon depends on the full original URL, so only https pages get it.
        Drawable sslMark = tab.content.url.startsWith("https://") ?
                AppInfo.getTintedDrawable(R.drawable.ic_ssl_16dp, R.color.flavor_icon_ssl) : null;
        urlText.setCompoundDrawablesWithIntrinsicBounds(sslMark, null, null, null);
    }
}
