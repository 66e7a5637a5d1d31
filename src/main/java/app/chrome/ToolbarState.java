/*
 * Touch state for edge scrolling: an 18dp move threshold, a 24dp edge width, and scrolling and
 * edgeTouched flags that both start false.
 */
package app.chrome;

import app.util.AppInfo;

public final class ToolbarState {
    public static final int moveThreshold = AppInfo.dpToPx(18);
    public static final int edgeWidth = AppInfo.dpToPx(24);

    public final OverlayHost host;
    public boolean scrolling;

    public boolean edgeTouched = false;

    public ToolbarState(OverlayHost chrome) {
        this.scrolling = false;
        this.host = chrome;
    }
}
