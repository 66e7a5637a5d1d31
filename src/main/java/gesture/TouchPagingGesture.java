/*
 * Activates the next tab in the current group when the edge-swipe or flick setting equals
 * GESTURE_TOUCH_PAGING. Variant 0 answers the edge swipe and any other variant the flick. Mode 2
 * is passed to NavigationGesture, which supplies the tab activation and the icon. The angle pairs
 * equal those of variants 0 and 2 of BackForwardGesture and ForwardBackGesture, so the setting
 * string decides which of those classes is enabled for the stroke.
 */
package gesture;

import android.graphics.Rect;

import app.browser2.AppSettings;
import app.chrome.OverlayHost;
import app.util.AppInfo;

import dbutil.CursorReader;

import com.seldetra.common.Point2F;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;

public final class TouchPagingGesture extends NavigationGesture {
    public TouchPagingGesture(OverlayHost paramOverlayHost, int variant) {
        // Variant 1 uses LARGE_THRESHOLD and every other value uses MEDIUM_THRESHOLD.
        super(paramOverlayHost, (variant == 1) ? GestureHandler.LARGE_THRESHOLD : GestureHandler.MEDIUM_THRESHOLD, 2);
        this.variant4 = variant;
        build();
    }

    @Override
    public final boolean isAvailable(boolean paramBoolean) {
        switch (this.variant4) {
            case 0:
                return (paramBoolean && AppSettings.instance.gestureEnableSwipeEdge.get() && "GESTURE_TOUCH_PAGING".equals(GestureHandler.getEdgeSetting()));
            default:
                return (paramBoolean && AppSettings.instance.gestureEnableFlick.get() && "GESTURE_TOUCH_PAGING".equals(GestureHandler.getSwipeSetting()));
        }
    }

    @Override
    public final void defineRegion(CursorReader paramCursorReader) {
        switch (this.variant4) {
            case 0:
                paramCursorReader.addArc(135.0, 225.0);
                return;
            default:
                paramCursorReader.addArc(150.0, 210.0);
                return;
        }
    }

    @Override
    public final boolean matchesStart(Point2F paramPoint2F, Rect paramRect1, Rect paramRect2) {
        // The flick activates only while the active tab's page is clamped sideways.
        switch (this.variant4) {
            case 0:
                return true;
            default:
                return TabManager.instance.getActiveTab().isHorizontallyClamped();
        }
    }

    @Override
    public final boolean isInEdgeZone(Point2F paramPoint2F, Rect paramRect) {
        // Both cases need a tab after the active one, found as onStart does: the index in
        // group.tabs plus one, and nothing when the active tab is absent. The flick also needs the
        // page at its right edge, and the edge swipe needs a touch within dpToPx(24) of the
        // rectangle's right side.
        switch (this.variant4) {
            default: {
                TabManager manager = TabManager.instance;
                TabGroup group = manager.currentGroup;
                Tab current = manager.getActiveTab();
                int indexOf = group.tabs.indexOf(current);
                return ((indexOf < 0 ? null : group.getTabAt(indexOf + 1)) != null) && (TabManager.instance.getActiveTab().isAtRightEdge());
            }
            case 0: {
                TabManager manager = TabManager.instance;
                TabGroup group = manager.currentGroup;
                Tab current = manager.getActiveTab();
                int indexOf = group.tabs.indexOf(current);
                return ((indexOf < 0 ? null : group.getTabAt(indexOf + 1)) != null) && (paramPoint2F.x >= paramRect.right - AppInfo.dpToPx(24));
            }
        }
    }

    public final int variant4;
}
