package app.compat;

import android.view.WindowManager;

/**
 * Display cutout handling of a window (API 28 and later).
 */
public final class CutoutCompat {
    /**
     * WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT (0) or _SHORT_EDGES (1).
     */
    public static void setMode(WindowManager.LayoutParams attributes, int mode) {
        attributes.layoutInDisplayCutoutMode = mode;
    }

    /**
     * Back to the default mode: the window reaches into the cutout only where the system bars
     * already cover it.
     */
    public static void resetMode(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
    }
}
