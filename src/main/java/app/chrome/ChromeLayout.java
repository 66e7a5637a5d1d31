/*
 * Builds and coordinates the browser chrome inside one FrameLayout. The constructor finds the
 * browsing layout and contents frame, then gives each helper (gesture handlers, about-blank popup,
 * top bar, bottom bar, progress bar, hover hint and floating bar) its own OverlayHost pointing
 * back here. All of them share this container and the gestureIcon and overlayView fields.
 * applySettings copies preferences into the bars and is also queued on the preferences object
 * through PageFlipTask mode 0. setMode and updateBottomBar decide top and bottom bar visibility
 * from the mode and the fullscreen state.
 */
package app.chrome;

import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.seldetra.ralneno.browsing.ContentsFrame;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.ResultDispatcher;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.TabView3;

import app.aboutblank.AboutBlankPopup;
import app.actionable.CustomButtonRepository;
import app.actionable.RepositoryHolder;
import app.actionable.ToolbarButtonItem;
import app.autofill.QueryTask;
import app.backup.SettingCallback;
import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.browser2.NavigationManager;
import app.browser2.SpeedTextView;
import app.feed.TopicManager;
import app.feed.FeedHolder;
import app.feed.TopicsSyncTask;
import gesture.GestureHandler;
import app.settings2.PreferencesBackup;
import app.settings2.PreferencesHolder;
import app.util.AppInfo;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.garlerio.android.ralneno.R;

public final class ChromeLayout {

    /**
     * Shared NavigationManager singleton; FlipAnimationListener also posts its end-of-animation
     * tasks through it.
     */
    public static final NavigationManager app = NavigationManager.INSTANCE;

    public final FrameLayout container;

    /**
     * Null while no gesture icon is shown; OverlayHost creates it lazily and nulls it when
     * removing it.
     */
    public ImageView gestureIcon;
    public CardView cardView;
    public ImageView scrollerView;
    /**
     * A layout-wide overlay that TabThumbnailView.reset removes and clears.
     */
    public View overlayView;
    public View searchLayer;

    /**
     * Display mode in 1..4: modes 1 and 2 allow the bottom bar, and modes 3 and 4 suppress the top
     * bar.
     */
    public int mode = 1;

    public final LinearLayout browsingLayout;
    public final ContentsFrame contentsFrame;

    public final AboutBlankPopup aboutBlank;
    public final TopBar topBar;
    public final ParameterMap bottomBar;
    public final AddressProgress addressProgress;
    public final HoverHint hover;
    public final FloatingBar thumbnails;

    public ChromeLayout(FrameLayout container) {

        this.container = container;

        /*
         * Browsing area.
         */
        this.browsingLayout = container.findViewById(R.id.browsing_layout);
        this.contentsFrame = container.findViewById(R.id.contents_frame);

        // OverlayHost keeps no state beyond this layout, so the separate hosts differ only as
        // objects; each one works on the same container.
        OverlayHost frameHost = new OverlayHost(this);
        OverlayHost toolbarHost = new OverlayHost(this);
        OverlayHost thumbnailHost = new OverlayHost(this);
        OverlayHost gestureHost = new OverlayHost(this);
        this.contentsFrame.viewHolder = frameHost;
        this.contentsFrame.edgeScroll = new ToolbarState(toolbarHost);
        this.contentsFrame.thumbGesture = new TabThumbnailView(thumbnailHost);
        this.contentsFrame.gestureDetector = new GestureHandler(gestureHost);

        this.aboutBlank = new AboutBlankPopup(new OverlayHost(this),
                container.findViewById(R.id.about_blank_buttons_layout),
                container.findViewById(R.id.about_blank_divider));
        this.topBar = new TopBar(new OverlayHost(this));

        /*
         * Bottom Bar.
         */
        this.bottomBar = new ParameterMap((LinearLayout) container.findViewById(R.id.bottom_bar_layout));
        // Must exist before applySettings runs below, because TopBar.updateParent looks up
        // addressProgress.bar to place the top bar.
        this.addressProgress = new AddressProgress(new OverlayHost(this));
        this.hover = new HoverHint(new OverlayHost(this));
        this.thumbnails = new FloatingBar(new OverlayHost(this));

        // Passing true skips requestLayout and the recoloring of every tab view during
        // construction.
        applySettings(true);

        PreferencesBackup prefs = PreferencesHolder.preferences;
        PageFlipTask applyTask = new PageFlipTask(this, 0);
        // When run, PageFlipTask mode 0 calls applySettings(false), which takes the full path with
        // relayout and tab recoloring.
        prefs.pendingCallbacks.add(applyTask);

        /*
         * Debug builds get an extra text overlay.
         */
        NavigationManager navigation = app;
        // Computed once and cached. The regex must match the whole version name, so it is true
        // only when the name ends in "debug" (any case) plus optional whitespace: "1.0-DEBUG"
        // matches, "debug build" does not.
        if (navigation.pendingFlag == null) {
            navigation.pendingFlag =
                    AppInfo.getVersionName().matches("(?i)^.*debug\\s*");
        }
        if (navigation.pendingFlag) {
            TextView speedText = new SpeedTextView(AppInfo.appContext);
            speedText.setTextColor(-30720);
            ViewGroup.MarginLayoutParams layoutParams =
                    ViewUtils.createLayoutParams(Gravity.RIGHT);
            // Places the speed text at the top right, 52dp down and 10dp in from the right edge.
            layoutParams.setMargins(0, AppInfo.dpToPx(52), AppInfo.dpToPx(10), 0);
            container.addView(speedText, layoutParams);
        }
    }

    /**
     * With noNotification2 false, it also relayouts the bottom bar and recolors each tab view of
     * the current group from its group's tab color. It then queries buttons for the bottom bar,
     * and for the floating bar if that has a container. After that it re-applies popup visibility,
     * copies the top-bar settings, resizes the toolbar, re-attaches the top bar and updates the
     * bottom bar.
     */
    public final void applySettings(boolean noNotification2) {
        ParameterMap bottom = this.bottomBar;
        View bottomBarView = bottom.container;
        // The height is set on every call; the layout pass is only requested below on the
        // notifying path.
        bottomBarView.getLayoutParams().height = ParameterMap.getBarHeight();
        if (!noNotification2) {
            bottomBarView.requestLayout();
            Iterator iterator = TabManager.instance.currentGroup.tabs.iterator();
            while (iterator.hasNext()) {
                TabView3 holder = ((Tab) iterator.next()).tabView;
                // Tabs that have no view yet are skipped.
                if (holder == null) continue;
                holder.tabView.updateLayout(((TabGroup) holder.tab.tabModel.owner).getTabColor());
            }
        }
        NavigationManager scheduler = CustomButtonRepository.defaultScheduler;
        CustomButtonRepository repository = RepositoryHolder.repository;
        repository.taskRunner.submit(new QueryTask(3, repository)).then(new ResultDispatcher(2, bottom));
        final FloatingBar floatingBar = this.thumbnails;
        if (floatingBar.container != null) {
            repository.taskRunner.submit(new QueryTask(3, repository)).then(new ResultDispatcher(3, floatingBar));
        }
        AboutBlankPopup popup = this.aboutBlank;
        View view = popup.popupView;
        // Re-applies the popup's current visibility so it picks up changed settings; a null
        // popupView counts as hidden.
        popup.setPopupVisible(view != null && (view.getVisibility() == View.VISIBLE));
        TopBar top = this.topBar;
        AppSettings2 settings = AppSettings.instance;
        top.topBarEnabled = settings.topBarShowAuto.get();
        boolean thin = settings.useThinTopBar.get();
        top.thinMode = thin;
        View bar = top.root;
        // Thin mode hides the bookmark, title, reload, web search and extension frame views and
        // swaps the vertical menu icon for a horizontal one.
        top.bookmarkButton.setVisibility(thin ? View.GONE : View.VISIBLE);
        top.titleText.setVisibility(top.thinMode ? View.GONE : View.VISIBLE);
        top.reloadButton.setVisibility(top.thinMode ? View.GONE : View.VISIBLE);
        bar.findViewById(R.id.web_search_button).setVisibility(top.thinMode ? View.GONE : View.VISIBLE);
        bar.findViewById(R.id.slex_frame_holder).setVisibility(top.thinMode ? View.GONE : View.VISIBLE);
        ((ImageView) bar.findViewById(R.id.menu_button)).setImageResource(
                top.thinMode ? R.drawable.ic_more_hor_24dp : R.drawable.ic_more_vert_24dp);
        View toolbar = bar.findViewById(R.id.toolbar);
        // Must follow the thinMode assignment above, because getTopBarHeight picks the dimension
        // from it.
        toolbar.getLayoutParams().height = top.getTopBarHeight();
        toolbar.requestLayout();
        top.updateParent();
        updateBottomBar();
    }

    /**
     * Only buttons with a cached view are re-iconed; the others keep their current image.
     */
    public final void refreshButtons() {
        // Each item is a Pair whose first element is the ToolbarButtonItem; the three floating-bar
        // lists are refreshed with one SettingCallback(5).
        ArrayList buttons = this.bottomBar.items;
        int size = buttons.size();
        for (int index = 0; index < size; index++) {
            ToolbarButtonItem item = (ToolbarButtonItem) ((Pair) buttons.get(index)).first;
            item.refresh(true);
        }
        SettingCallback callback = new SettingCallback(5);
        FloatingBar floatingBar = this.thumbnails;
        FloatingBar.applyAll(floatingBar.tbItems, callback);
        FloatingBar.applyAll(floatingBar.fsItems, callback);
        FloatingBar.applyAll(floatingBar.fsAltItems, callback);
    }

    public final void update() {
        final TopBar top = this.topBar;
        top.requestFeedCheck();
        TabTask hideTask = top.hideTask;
        // Removing before posting leaves exactly one pending hideTask, so each call restarts the
        // 2500 ms countdown.
        ViewUtils.removeCallbacks(hideTask);
        ViewUtils.postDelayed(hideTask, 2500);
        top.animating = false;
        AboutBlankPopup popup = this.aboutBlank;
        // Topics are synced only while the about-blank popup view exists; the result reaches the
        // popup via ResultDispatcher kind 13.
        if (popup.popupView != null) {
            NavigationManager settings = TopicManager.settings;
            TopicManager manager = FeedHolder.instance;
            manager.feedExecutor.submit(new TopicsSyncTask(manager, 2)).then(new ResultDispatcher(13, popup));
        }
        refreshButtons();
    }

    /**
     * Switch to the specified display mode.
     */
    public final boolean setMode(int newMode) {

        int oldMode = this.mode;
        // Returns false with nothing changed when the mode is already current; callers can use the
        // result to skip work.
        if (oldMode == newMode) return false;

        switch (newMode) {
            case 1:
            case 2:
            case 3:
            case 4: {
                this.mode = newMode;
                break;
            }
            // throw null raises NullPointerException for values outside 1..4, leaving mode
            // unchanged.
            default: throw null;
        }

        // Modes 3 and 4 hide the top bar regardless of other settings, because updateParent leaves
        // it detached while suppressed.
        boolean suppress = (newMode == 3) || (newMode == 4);

        TopBar top = this.topBar;
        top.suppressed = suppress;
        top.updateParent();
        updateBottomBar();

        return true;
    }

    public final void updateBottomBar() {
        MainActivity activity = app.mainActivity;
        if (activity == null) return;
        int current = this.mode;
        // Visible only in modes 1 or 2 outside fullscreen; without a main activity the method
        // returns before touching any view.
        boolean visible = ((current == 1) || (current == 2)) && !activity.isFullscreenActive();
        ParameterMap bottom = this.bottomBar;
        bottom.container.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            bottom.refresh(false);
        }
        // The hover hint is hidden on every call, whether or not the bottom bar is visible.
        View hoverView = this.hover.hoverView;
        if (hoverView != null) {
            hoverView.setVisibility(View.GONE);
        }
    }
}
