/*
 * Recognizes the back-navigation stroke in six variants chosen by the constructor argument.
 * Variants 0 and 1 are edge swipes, 2 and 3 are flicks, and 4 and 5 are the up-then-sideways
 * stroke. The variant sets the distance threshold, the angle pairs that defineRegion hands to the
 * CursorReader, the setting that enables the gesture and where it may start. The action and icon
 * come from NavigationGesture in mode 0. ForwardBackGesture reads the same settings but expects
 * the opposite string, so one setting value turns on one back variant and one forward variant.
 */
package gesture;

import android.graphics.Rect;

import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.chrome.OverlayHost;
import app.util.AppInfo;

import dbutil.CursorReader;

import com.seldetra.common.Point2F;
import com.seldetra.ralneno.tab.TabManager;

public final class BackForwardGesture extends NavigationGesture {

    public BackForwardGesture(OverlayHost paramOverlayHost, int variant) {
        // Variants 2 and 3 get LARGE_THRESHOLD, 4 and 5 get SMALL_THRESHOLD, and every other value
        // gets MEDIUM_THRESHOLD. The trailing 0 selects goBack in NavigationGesture.onStart and
        // the back icon in reset.
        super(paramOverlayHost, (variant == 2 || variant == 3) ? GestureHandler.LARGE_THRESHOLD : ((variant == 4 || variant == 5) ? GestureHandler.SMALL_THRESHOLD : GestureHandler.MEDIUM_THRESHOLD), 0);
        this.variant2 = variant;
        build();
    }

    @Override
    public final boolean isAvailable(boolean paramBoolean) {
        // Every case requires paramBoolean, the global switch that GestureUpdater passes in.
        // Variants 0 and 2 want GESTURE_BACK_FORWARD from the edge or swipe setting, and 1 and 3
        // want GESTURE_FORWARD_BACK. With edge setting GESTURE_BACK_FORWARD, this class enables
        // variant 0 while ForwardBackGesture enables its variant 1.
        boolean bool1 = false;
        switch (this.variant2) {
            case 0:
                return paramBoolean && AppSettings.instance.gestureEnableSwipeEdge.get() && "GESTURE_BACK_FORWARD".equals(GestureHandler.getEdgeSetting());
            case 1:
                return paramBoolean && AppSettings.instance.gestureEnableSwipeEdge.get() && "GESTURE_FORWARD_BACK".equals(GestureHandler.getEdgeSetting());
            case 2:
                return paramBoolean && AppSettings.instance.gestureEnableFlick.get() && "GESTURE_BACK_FORWARD".equals(GestureHandler.getSwipeSetting());
            case 3:
                return paramBoolean && AppSettings.instance.gestureEnableFlick.get() && "GESTURE_FORWARD_BACK".equals(GestureHandler.getSwipeSetting());
            case 4:
                if (paramBoolean) {
                    AppSettings2 settings = AppSettings.instance;
                    if (settings.gestureEnableUpRightOrLeft.get()) {
                        if ("GESTURE_BACK_FORWARD".equals(settings.gestureUpRightOrLeft.get()))
                            bool1 = true;
                    }
                }
                return bool1;
            // Covers variant 5 and any value outside 0 to 4, enabled when gestureUpRightOrLeft
            // equals GESTURE_FORWARD_BACK.
            default:
                if (paramBoolean) {
                    AppSettings2 settings = AppSettings.instance;
                    if (settings.gestureEnableUpRightOrLeft.get()) {
                        if ("GESTURE_FORWARD_BACK".equals(settings.gestureUpRightOrLeft.get()))
                            bool1 = true;
                    }
                }
                return bool1;
        }
    }

    @Override
    public final void defineRegion(CursorReader paramCursorReader) {
        // Each variant passes fixed angle pairs. In pairs such as 315, 45 the first value is above
        // the second.
        switch (this.variant2) {
            case 2:
                paramCursorReader.addArc(150.0, 210.0);
                return;
            case 0:
                paramCursorReader.addArc(135.0, 225.0);
                return;
            case 1:
                paramCursorReader.addArc(315.0, 45.0);
                return;
            case 3:
                paramCursorReader.addArc(330.0, 30.0);
                return;
            // Variant 4 adds three pieces in order, with the middle one added through
            // addWrappedArc.
            case 4: {
                paramCursorReader.addArc(45.0, 105.0);
                paramCursorReader.addWrappedArc(225.0, 270.0);
                paramCursorReader.addArc(165.0, 225.0);
                return;
            }
        }
        // Reached for variant 5 and any other unlisted value.
        paramCursorReader.addArc(60.0, 135.0);
        paramCursorReader.addWrappedArc(270.0, 315.0);
        paramCursorReader.addArc(315.0, 15.0);
    }

    @Override
    public final boolean matchesStart(Point2F paramPoint2F, Rect paramRect1, Rect paramRect2) {
        // Flick variants 2 and 3 activate only while the active tab's page is clamped sideways.
        switch (this.variant2) {
            default:
                return true;
            case 3:
            case 2:
                return TabManager.instance.getActiveTab().isHorizontallyClamped();
        }
    }

    @Override
    public final boolean isInEdgeZone(Point2F paramPoint2F, Rect paramRect) {
        // Every case requires back history on the active tab. Variants 0 and 1 also need the touch
        // within dpToPx(24) of the rectangle's right or left side. Variants 2 and 3 need the page
        // at its right or left edge. Variants 4, 5 and any other value need nothing more.
        switch (this.variant2) {
            default:
                return TabManager.instance.getActiveTab().canGoBack();
            case 2:
                return (TabManager.instance.getActiveTab().canGoBack()) && ((TabManager.instance.getActiveTab().isAtRightEdge()));
            case 0:
                return (TabManager.instance.getActiveTab().canGoBack()) && (paramPoint2F.x >= paramRect.right - AppInfo.dpToPx(24));
            case 3:
                return (TabManager.instance.getActiveTab().canGoBack()) && ((TabManager.instance.getActiveTab().isAtLeftEdge()));
            case 1:
                return (TabManager.instance.getActiveTab().canGoBack()) && (paramPoint2F.x <= paramRect.left + AppInfo.dpToPx(24));
        }
    }

    public final int variant2;
}
