package com.seldetra.common;

import android.content.res.Configuration;

import app.util.AppInfo;

/**
 * The checks behind the strap image of the connect dialogs: it shows on large screens and on
 * tablets.
 */
public final class CommonUtils {
    /**
     * True when the screen size class is large or extra large.
     */
    public static boolean needsStrapForScreen() {
        int size = AppInfo.appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True when the device's resources mark it as a tablet.
     */
    public static boolean needsStrapForModel() {
        return AppInfo.isTablet();
    }
}
