/*
 * Opens BookmarkHistoryActivity on a stroke made of two angle ranges that must start near the
 * bottom of the view. It uses MAX_THRESHOLD and is available only when both the global switch and
 * gestureEnableUpDownToEdge are on. Its reset sets no gesture icon, and isInEdgeZone accepts any
 * point.
 */
package gesture;

import android.graphics.Rect;

import app.browser2.AppSettings;

import com.seldetra.common.Point2F;
import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;

import app.chrome.OverlayHost;

import dbutil.CursorReader;

import app.util.AppInfo;

public final class HistoryGesture extends GestureRecognizer {

    public HistoryGesture(OverlayHost paramOverlayHost) {
        super(paramOverlayHost, GestureHandler.MAX_THRESHOLD, 1000L);
        build();
    }

    @Override
    public final boolean isAvailable(boolean paramBoolean) {
        return paramBoolean && AppSettings.instance.gestureEnableUpDownToEdge.get();
    }

    @Override
    public final void defineRegion(CursorReader paramCursorReader) {
        paramCursorReader.addArc(45.0, 135.0);
        paramCursorReader.addArc(225.0, 315.0);
    }

    @Override
    public final boolean matchesStart(Point2F paramPoint2F, Rect paramRect1, Rect paramRect2) {
        // Activation needs the point within dpToPx(30) of the bottom of the first rectangle, which
        // is the bounds rect GestureTracker passes.
        return paramPoint2F.y >= (paramRect1.bottom - AppInfo.dpToPx(30));
    }

    @Override
    public final void onStart() {
        BookmarkHistoryActivity.launch();
    }

    @Override
    public final boolean isInEdgeZone(Point2F paramPoint2F, Rect paramRect) {
        return true;
    }

    @Override
    public final void reset() {
    }
}
