package compat;

import android.webkit.WebSettings;

/**
 * WebView settings whose defaults changed with Lollipop, set back to what a browser expects.
 */
public final class WebCompat {
    public static void apply(WebSettings settings) {
        // From Lollipop, http content on https pages is blocked by default; a browser loads what
        // the page asks for, as before.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
