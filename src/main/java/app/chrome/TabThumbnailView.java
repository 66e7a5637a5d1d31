/*
 * Holds the state of a tab-thumbnail gesture on the contents frame: the tab group, down point,
 * start index, frame width, a state value and an armed flag. A non-null dimView marks an active
 * session. The static sizes come from the thumbnail-width dimension (stepWidth), half of it as
 * verticalSlop, and a fixed 24dp edgeWidth. reset tears a session down through the shared
 * ChromeLayout.
 */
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

    public TabGroup tabGroup;
    public Vec2 downPoint;
    public int startIndex;
    public int frameWidth;
    public int state;
    public boolean armed = false;
    /**
     * A non-null value means a thumbnail session is active; reset uses it as its guard.
     */
    public View dimView;

    public static final int stepWidth =
            AppInfo.getDimensionPixelSize(R.dimen.thumbnail_width_for_tab);

    /**
     * Integer division: a 201 px stepWidth gives a 100 px slop.
     */
    public static final int verticalSlop = stepWidth / 2;

    public final BackgroundTask edgeTask = new BackgroundTask(25, this);

    public final OverlayHost host;

    public static final int edgeWidth = AppInfo.dpToPx(24);

    public TabThumbnailView(OverlayHost chrome) {
        super();
        this.host = chrome;
    }

    /**
     * Does nothing when no thumbnail is shown. It also removes the layout-wide overlayView,
     * cancels the edge task and drops both references.
     */
    public final void reset() {
        if (this.dimView == null) return;
        ChromeLayout layout = this.host.chrome;
        if (layout.overlayView != null) {
            layout.container.removeView(layout.overlayView);
            layout.overlayView = null;
        }
        ViewUtils.removeCallbacks(this.edgeTask);
        this.dimView = null;
        this.tabGroup = null;
    }

}
