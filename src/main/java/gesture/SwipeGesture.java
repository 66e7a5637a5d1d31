/*
 * Horizontal swipe recognizer for touch paging, with an edge-start variant and a plain variant.
 * The variant selects the threshold, the angle arc given to the path builder, the settings that
 * enable it, and its start and edge-zone tests. It is available only when all gestures are
 * enabled, its own switch is on and its stored choice is GESTURE_TOUCH_PAGING.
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

public final class SwipeGesture extends NavigationGesture {
	public final int variant5;

	public SwipeGesture(OverlayHost owner, int direction) {
		// Plain swipes need LARGE_THRESHOLD (84 dp) and edge swipes need MEDIUM_THRESHOLD (50 dp).
		super(owner, direction == 1 ? GestureHandler.LARGE_THRESHOLD : GestureHandler.MEDIUM_THRESHOLD, 3);
		// direction: 0 swipe from the screen edge, 1 plain swipe. Set before build(), which
		// reads it.
		this.variant5 = direction;
		build();
	}

	@Override
	public final boolean isAvailable(boolean allEnabled) {
		switch (this.variant5) {
			case 0:
				return allEnabled && AppSettings.instance.gestureEnableSwipeEdge.get()
						&& "GESTURE_TOUCH_PAGING".equals(GestureHandler.getEdgeSetting());
			default:
				return allEnabled && AppSettings.instance.gestureEnableFlick.get()
						&& "GESTURE_TOUCH_PAGING".equals(GestureHandler.getSwipeSetting());
		}
	}

	@Override
	public final void defineRegion(CursorReader builder) {
		switch (this.variant5) {
			case 0:
				// An arc from 315 through 0 to 45 degrees is 90 degrees wide; the plain swipe's
				// arc from 330 to 30 is 60 degrees wide.
				builder.addArc(315.0, 45.0);
				return;
			default:
				builder.addArc(330.0, 30.0);
		}
	}

	@Override
	public final boolean matchesStart(Point2F pt, Rect contentBounds, Rect hitRect) {
		switch (this.variant5) {
			case 0:
				// Edge swipes accept any start point.
				break;
			default:
				Tab activeTab = TabManager.instance.getActiveTab();
				// A plain swipe only starts while the active tab reports isHorizontallyClamped().
				if (!activeTab.isHorizontallyClamped()) return false;
				break;
		}
		return true;
	}

	@Override
	public final boolean isInEdgeZone(Point2F pt, Rect contentBounds) {
		Tab adjacentTab;
		switch (this.variant5) {
			case 0:
				TabManager tabManager = TabManager.instance;
				TabGroup group = tabManager.currentGroup;
				Tab activeTab = tabManager.getActiveTab();
				int idx = group.tabs.indexOf(activeTab);
				if (idx < 0) {
					adjacentTab = null;
				} else {
					idx--;
					adjacentTab = group.getTabAt(idx);
				}
				// Requires a tab before the active one in the group and a touch within 24 dp of
				// the content's left edge; when idx < 0, no adjacent tab is looked up.
				if (adjacentTab != null && pt.x <= contentBounds.left + AppInfo.dpToPx(24)) {
					return true;
				}
				return false;
			default:
				tabManager = TabManager.instance;
				group = tabManager.currentGroup;
				activeTab = tabManager.getActiveTab();
				idx = group.tabs.indexOf(activeTab);
				if (idx < 0) {
					adjacentTab = null;
				} else {
					idx--;
					adjacentTab = group.getTabAt(idx);
				}
				if (adjacentTab == null) return false;
				if (TabManager.instance.getActiveTab().isAtLeftEdge()) {
					return true;
				}
				return false;
		}
	}
}
