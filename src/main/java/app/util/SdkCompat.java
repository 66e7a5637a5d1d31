package app.util;

import android.os.Build;

/**
 * Android version tests for WebView calls that changed meaning.
 */
public final class SdkCompat {

    /**
     * From Android 4.3 (API 18) WebView no longer saves form passwords, so clearing them is moot.
     */
    public static boolean isNewerSdk() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
