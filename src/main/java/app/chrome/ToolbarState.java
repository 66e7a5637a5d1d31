package app.chrome;

import app.util.AppInfo;

public final class ToolbarState {
    /**
     * Converted from dp once, at class load.
     */
    public static final int PAD_SMALL = AppInfo.dpToPx(18);
    public static final int PAD_LARGE = AppInfo.dpToPx(24);

    public final OverlayHost chrome;
    public boolean visible;

    public boolean pinnedFlag = false;

    public ToolbarState(OverlayHost chrome) {
        this.visible = false;
        this.chrome = chrome;
    }
}
