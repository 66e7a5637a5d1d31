/*
 * Recognizes the forward-navigation stroke in six variants: 0 and 1 are edge swipes, 2 and 3 are
 * flicks, and 4 and 5 are the up-then-sideways stroke. Mode 1 is passed to NavigationGesture for
 * the forward action and icon. Thresholds and angle pairs per variant equal BackForwardGesture's.
 * Each variant is enabled by the opposite setting string and needs forward history, so under one
 * setting value a given stroke shape is enabled in only one of the two classes.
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

public final class ForwardBackGesture extends NavigationGesture {

    public ForwardBackGesture(OverlayHost paramOverlayHost, int vr) {
        // Same threshold choice as BackForwardGesture. The trailing 1 selects goForward in onStart
        // and the forward icon in reset.
        super(paramOverlayHost, (vr == 2 || vr == 3) ? GestureHandler.LARGE_THRESHOLD : ((vr == 4 || vr == 5) ? GestureHandler.SMALL_THRESHOLD : GestureHandler.MEDIUM_THRESHOLD), 1);
        this.variant3 = vr;
        build();
    }

    @Override
    public final boolean isAvailable(boolean paramBoolean) {
        // All cases need paramBoolean. Variants 0 and 2 want GESTURE_FORWARD_BACK from the edge or
        // swipe setting, and 1 and 3 want GESTURE_BACK_FORWARD. This is the reverse of
        // BackForwardGesture, so edge setting GESTURE_BACK_FORWARD enables variant 1 here, the
        // left-side stroke.
        boolean bool1 = false;
        switch (this.variant3) {
            case 0:
                return paramBoolean && AppSettings.instance.gestureEnableSwipeEdge.get() && "GESTURE_FORWARD_BACK".equals(GestureHandler.getEdgeSetting());
            case 1:
                return paramBoolean && AppSettings.instance.gestureEnableSwipeEdge.get() && "GESTURE_BACK_FORWARD".equals(GestureHandler.getEdgeSetting());
            case 2:
                return paramBoolean && AppSettings.instance.gestureEnableFlick.get() && "GESTURE_FORWARD_BACK".equals(GestureHandler.getSwipeSetting());
            case 3:
                return paramBoolean && AppSettings.instance.gestureEnableFlick.get() && "GESTURE_BACK_FORWARD".equals(GestureHandler.getSwipeSetting());
            case 4:
                if (paramBoolean) {
                    AppSettings2 settings = AppSettings.instance;
                    if (settings.gestureEnableUpRightOrLeft.get()) {
                        if ("GESTURE_FORWARD_BACK".equals(settings.gestureUpRightOrLeft.get()))
                            bool1 = true;
                    }
                }
                return bool1;
            // Variant 5 and any unlisted value need gestureUpRightOrLeft equal to
            // GESTURE_BACK_FORWARD.
            default:
                if (paramBoolean) {
                    AppSettings2 settings = AppSettings.instance;
                    if (settings.gestureEnableUpRightOrLeft.get()) {
                        if ("GESTURE_BACK_FORWARD".equals(settings.gestureUpRightOrLeft.get()))
                            bool1 = true;
                    }
                }
                return bool1;
        }
    }

    @Override
    public final void defineRegion(CursorReader paramCursorReader) {
        // Pairs per variant match BackForwardGesture's. Variant 4 adds three pieces with the
        // middle one wrapped, and variant 5 and other values fall through to the three calls at
        // the end.
        switch (this.variant3) {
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
            case 4: {
                paramCursorReader.addArc(45.0, 105.0);
                paramCursorReader.addWrappedArc(225.0, 270.0);
                paramCursorReader.addArc(165.0, 225.0);
                return;
            }
        }
        paramCursorReader.addArc(60.0, 135.0);
        paramCursorReader.addWrappedArc(270.0, 315.0);
        paramCursorReader.addArc(315.0, 15.0);
    }

    @Override
    public final boolean matchesStart(Point2F paramPoint2F, Rect paramRect1, Rect paramRect2) {
        // Flick variants 2 and 3 activate only while the active tab's page is clamped sideways.
        switch (this.variant3) {
            default:
                return true;
            case 3:
            case 2:
                return TabManager.instance.getActiveTab().isHorizontallyClamped();
        }
    }

    @Override
    public final boolean isInEdgeZone(Point2F paramPoint2F, Rect paramRect) {
        // Every case needs canGoForward on the active tab. Variant 0 also needs x within
        // dpToPx(24) of the right side and 1 of the left side. Variants 2 and 3 need the page at
        // its right or left edge.
        switch (this.variant3) {
            default:
                return TabManager.instance.getActiveTab().canGoForward();
            case 2:
                return (TabManager.instance.getActiveTab().canGoForward()) && ((TabManager.instance.getActiveTab().isAtRightEdge()));
            case 0:
                return (TabManager.instance.getActiveTab().canGoForward()) && (paramPoint2F.x >= paramRect.right - AppInfo.dpToPx(24));
            case 3:
                return (TabManager.instance.getActiveTab().canGoForward()) && ((TabManager.instance.getActiveTab().isAtLeftEdge()));
            case 1:
                return (TabManager.instance.getActiveTab().canGoForward()) && (paramPoint2F.x <= paramRect.left + AppInfo.dpToPx(24));
        }
    }

    public final int variant3;
}
