/*
 * Recognizes nine shape gestures, picked by the constructor's variant, that toggle fullscreen,
 * close a tab or group, reload, open or restore a tab, or start a web search. The variant chooses
 * the threshold and the third constructor argument, the setting checked by isAvailable, the angle
 * pieces added in defineRegion, the start and edge checks, the onStart action and the reset icon.
 * Variants 0 and 1 are the diagonal fullscreen strokes: 0 can fire only while fullscreen and 1
 * only while not, and both report themselves as swipe gestures. Variants 5 and 6 are rotations
 * whose definitions record a start index.
 */
package gesture;

import android.graphics.Rect;

import app.actionable.ViewInflater;
import app.browser2.AppSettings;
import app.chrome.OverlayHost;
import app.util.AppInfo;


import dbutil.CursorReader;

import com.seldetra.common.Point2F;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

public final class RalnenoGesture extends GestureRecognizer {
    public RalnenoGesture(OverlayHost paramOverlayHost, int vr) {
        // Variant 2 uses TINY_THRESHOLD, 5 and 6 use MIN_THRESHOLD, and all others use
        // SMALL_THRESHOLD. Variants 2, 5, 6 and 8 pass 2000L instead of 1000L.
        super(paramOverlayHost, (vr == 2) ? GestureHandler.TINY_THRESHOLD : ((vr == 5 || vr == 6) ? GestureHandler.MIN_THRESHOLD : GestureHandler.SMALL_THRESHOLD), ((vr == 2 || vr == 5 || vr == 6 || vr == 8)) ? 2000L : 1000L);
        this.variant = vr;
        build();
    }

    @Override
    public final boolean isAvailable(boolean paramBoolean) {
        boolean bool1 = false,
                bool2 = false;
        switch (this.variant) {
            case 0:
                // Because && binds tighter than ||, this is true whenever
                // uiAutoFullscreenOnPortrait is set, even with paramBoolean false. Otherwise both
                // paramBoolean and gestureEnableDiagonal are required.
                return paramBoolean && AppSettings.instance.gestureEnableDiagonal.get() || AppSettings.instance.uiAutoFullscreenOnPortrait.get();
            case 1:
                return paramBoolean && AppSettings.instance.gestureEnableDiagonal.get();
            case 2:
                return paramBoolean && AppSettings.instance.gestureEnableL2.get();
            case 3:
                return paramBoolean && AppSettings.instance.gestureEnableL.get();
            case 4:
                return paramBoolean && AppSettings.instance.gestureEnableRevL.get();
            case 5:
                return paramBoolean && AppSettings.instance.gestureEnableRotate.get();
            case 6:
                // The assignments reduce to paramBoolean && gestureEnableRotate2.
                bool1 = bool2;
                if (paramBoolean) {
                    bool1 = bool2;
                    if (AppSettings.instance.gestureEnableRotate2.get()) bool1 = true;
                }
                return bool1;
            case 7:
                return paramBoolean && AppSettings.instance.gestureEnableU.get();
        }
        // Variant 8 and any other unlisted value depend on gestureEnableS.
        return paramBoolean && AppSettings.instance.gestureEnableS.get();
    }

    @Override
    public final void defineRegion(CursorReader paramCursorReader) {
        switch (this.variant) {
            case 0:
                paramCursorReader.addArc(195.0, 255.0);
                return;
            case 1:
                paramCursorReader.addArc(15.0, 75.0);
                return;
            // Variant 2 adds the three pieces 210–285, wrapped 45–90 and 330–45 twice, joined by a
            // wrapped 180–210 piece, seven entries in all.
            case 2:
                paramCursorReader.addArc(210.0, 285.0);
                paramCursorReader.addWrappedArc(45.0, 90.0);
                paramCursorReader.addArc(330.0, 45.0);
                paramCursorReader.addWrappedArc(180.0, 210.0);
                paramCursorReader.addArc(210.0, 285.0);
                paramCursorReader.addWrappedArc(45.0, 90.0);
                paramCursorReader.addArc(330.0, 45.0);
                return;
            case 3:
                // Variants 3 and 4 each add three pieces in the order arc, wrapped arc, arc, with
                // different bounds.
                paramCursorReader.addArc(225.0, 285.0);
                paramCursorReader.addWrappedArc(45.0, 90.0);
                paramCursorReader.addArc(345.0, 45.0);
                return;
            case 4:
                paramCursorReader.addArc(240.0, 315.0);
                paramCursorReader.addWrappedArc(90.0, 135.0);
                paramCursorReader.addArc(135.0, 195.0);
                return;
            case 5: {
                // Rotations start with an AlwaysMatcher and then add quarter-turn segments.
                // Variant 5 adds one turn of four segments before recording the start index.
                ArrayList segments = (ArrayList) paramCursorReader.data;
                segments.add(new AlwaysMatcher());
                paramCursorReader.addSegment(315.0, 0.0);
                paramCursorReader.addSegment(225.0, 315.0);
                paramCursorReader.addSegment(135.0, 225.0);
                paramCursorReader.addSegment(45.0, 135.0);
                // The marker plus four segments gives a size of 5, so the start index is 4. Three
                // more segments follow.
                paramCursorReader.index = segments.size() - 1;
                paramCursorReader.addSegment(315.0, 45.0);
                paramCursorReader.addSegment(225.0, 315.0);
                paramCursorReader.addSegment(135.0, 225.0);
                return;
            }
            case 6: {
                ArrayList segments = (ArrayList) paramCursorReader.data;
                segments.add(new AlwaysMatcher());
                paramCursorReader.addSegment(315.0, 0.0);
                paramCursorReader.addSegment(225.0, 315.0);
                paramCursorReader.addSegment(135.0, 225.0);
                paramCursorReader.addSegment(45.0, 135.0);
                paramCursorReader.addSegment(315.0, 45.0);
                paramCursorReader.addSegment(225.0, 315.0);
                paramCursorReader.addSegment(135.0, 225.0);
                paramCursorReader.addSegment(45.0, 135.0);
                // The marker plus eight segments gives a size of 9, so the start index is 8. Four
                // more segments follow.
                paramCursorReader.index = segments.size() - 1;
                paramCursorReader.addSegment(315.0, 45.0);
                paramCursorReader.addSegment(225.0, 315.0);
                paramCursorReader.addSegment(135.0, 225.0);
                paramCursorReader.addSegment(45.0, 135.0);
                return;
            }
            case 7:
                // Variant 7 adds three arcs, each beginning where the previous one ends: 225–315,
                // 315–45 and 45–135.
                paramCursorReader.addArc(225.0, 315.0);
                paramCursorReader.addArc(315.0, 45.0);
                paramCursorReader.addArc(45.0, 135.0);
                return;
        }
        // Variant 8 and other values add 195–255, then 285–30, then 195–255 again.
        paramCursorReader.addArc(195.0, 255.0);
        paramCursorReader.addArc(285.0, 30.0);
        paramCursorReader.addArc(195.0, 255.0);
    }

    @Override
    public final boolean matchesStart(Point2F paramPoint2F, Rect paramRect1, Rect paramRect2) {
        boolean bool1 = false,
                bool2 = false;
        // GestureTracker passes its padding rect as paramRect2, so start checks measure against
        // padding. isInEdgeZone below uses the single rect it receives and swaps the two boolean
        // flags.
        switch (this.variant) {
            default:
                return true;
            case 0:
                bool1 = bool2;
                if (GestureHandler.defaultTarget.mainActivity.isFullscreen) {
                    bool1 = bool2;
                    // The distance limit is dpToPx(220) on tablets and dpToPx(250) otherwise.
                    // Variant 1 below uses 210 on phones.
                    if (GestureHandler.isWithinDistance(paramPoint2F, paramRect2, true, false, AppInfo.dpToPx(AppInfo.isTablet() ? 220 : 250)))
                        bool1 = true;
                }
                return bool1;
            case 1:
                bool1 = bool2;
                if (!GestureHandler.defaultTarget.mainActivity.isFullscreen) {
                    bool1 = bool2;
                    if (GestureHandler.isWithinDistance(paramPoint2F, paramRect2, false, true, AppInfo.dpToPx(AppInfo.isTablet() ? 220 : 210)))
                        bool1 = true;
                }
                return bool1;
        }
    }

    @Override
    public final void onStart() {
        // Variants 0 and 1 run the same FULLSCREEN action. The isFullscreen conditions in
        // matchesStart and isInEdgeZone decide which of the two can fire.
        switch (this.variant) {
            case 0:
                ViewInflater.FULLSCREEN.execute();
                return;
            case 1:
                ViewInflater.FULLSCREEN.execute();
                return;
            case 2:
                TabManager.instance.currentGroup.showCloseGroupDialog(true, null);
                return;
            case 3:
                TabManager.instance.getActiveTab().close();
                return;
            case 6:
                // The two-turn rotation (6) refreshes the whole group, while the one-turn rotation
                // (5) reloads only the active tab's web view.
                TabManager.instance.currentGroup.refreshTabs();
                return;
            case 5:
                TabManager.instance.getActiveTab().content.holder.webView.reload();
                return;
            case 4: {
                TabGroup group = TabManager.instance.currentGroup;
                // The new tab is created just after the active index, loaded with the home page
                // and then activated, in that order.
                Tab tab = group.createTab(group.activeIndex + 1);
                tab.openHomePage();
                tab.activate();
                return;
            }
            case 7:
                // The restore-tab action queues the lookup of the last closed tab, not run inline.
                ViewInflater.RESTORE_TAB.execute();
                return;
        }
        // Variant 8 and any other unlisted value start a web search.
        GestureHandler.defaultTarget.mainActivity.startWebSearch("");
    }

    @Override
    public final void reset() {
        int i;
        switch (this.variant) {
            default:
                i = R.drawable.ic_gesture_search_180dp;
                break;
            case 7:
                i = R.drawable.ic_gesture_restoretab_180dp;
                break;
            case 6:
                i = R.drawable.ic_gesture_refresh_tabgroup_180dp;
                break;
            case 5:
                i = R.drawable.ic_gesture_refresh_180dp;
                break;
            case 4:
                i = R.drawable.ic_gesture_newtab_180dp;
                break;
            case 3:
                i = R.drawable.ic_gesture_tabclose_180dp;
                break;
            case 2:
                i = R.drawable.ic_gesture_tabclose_tabgroup_180dp;
                break;
            case 1:
                i = R.drawable.ic_gesture_fullscreen_180dp;
                break;
            case 0:
                // Variant 0 only fires while fullscreen, so it shows the fullscreen-exit icon.
                i = R.drawable.ic_gesture_fullscreen_exit_180dp;
                break;
        }
        this.owner.setGestureIcon(i);
    }

    @Override
    public boolean isSwipeGesture() {
        // Variants 0 and 1 always count as swipes, and every other variant defers to the
        // superclass.
        return (this.variant == 0 || this.variant == 1) ? true : super.isSwipeGesture();
    }

    @Override
    public final boolean isInEdgeZone(Point2F paramPoint2F, Rect paramRect) {
        // Both fullscreen variants repeat their fullscreen condition from matchesStart here, and
        // all other variants accept any point.
        switch (this.variant) {
            default:
                return true;
            case 0:
                return GestureHandler.defaultTarget.mainActivity.isFullscreen && GestureHandler.isWithinDistance(paramPoint2F, paramRect, false, true, AppInfo.dpToPx(AppInfo.isTablet() ? 220 : 250));
            case 1:
                return !GestureHandler.defaultTarget.mainActivity.isFullscreen && GestureHandler.isWithinDistance(paramPoint2F, paramRect, true, false, AppInfo.dpToPx(AppInfo.isTablet() ? 220 : 210));
        }
    }

    public final int variant;
}
