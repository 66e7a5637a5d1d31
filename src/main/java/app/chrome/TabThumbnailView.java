package app.chrome;

import android.view.View;

import app.autofill.BackgroundTask;
import app.browser2.NavigationManager;
import app.util.AppInfo;
import app.util.Vec2;
import app.util.ViewUtils;

import com.seldetra.ralneno.tab.TabGroup;

import jp.co.garlerio.android.ralneno.R;

public final class TabThumbnailView {

    static {
        NavigationManager navigation = NavigationManager.INSTANCE;
    }

    public TabGroup tab;
    public Vec2 thumb;
    public int spacing;
    public int tabHeight;
    public int tabIndex;
    public boolean shown = false;
    public View thumbView;

    public static final int THUMB_WIDTH =
            AppInfo.getDimensionPixelSize2(R.dimen.thumbnail_width_for_tab);

    /**
     * Integer division rounds down, so a width of 101 gives 50.
     */
    public static final int THUMB_HALF = THUMB_WIDTH / 2;

    public final BackgroundTask pendingTask = new BackgroundTask(25, this);

    public final OverlayHost chrome;

    public static final int ICON_SIZE = AppInfo.dpToPx(24);

    public TabThumbnailView(OverlayHost chrome) {
        super();
        this.chrome = chrome;
    }

    /**
     * Does nothing when no thumbnail is shown. It also removes the layout-wide progressView,
     * cancels the pending task and drops both references.
     */
    public final void removeThumbnail() {
        if (this.thumbView == null) return;
        ChromeLayout layout = this.chrome.chrome;
        if (layout.progressView != null) {
            layout.container.removeView(layout.progressView);
            layout.progressView = null;
        }
        ViewUtils.removeCallbacks(this.pendingTask);
        this.thumbView = null;
        this.tab = null;
    }

}
