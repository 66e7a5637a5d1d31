/*
 * Turns the value returned by the fullscreen script into a screen orientation request for
 * CustomWebChromeClient.
 */
package com.seldetra.ralneno.tab;

import android.text.TextUtils;
import android.webkit.ValueCallback;

public final class OrientationCallback implements ValueCallback {

    public OrientationCallback(FullscreenScriptTask fullscreenScriptTask) {}

    @Override
    public void onReceiveValue(Object obj) {
        String orientationStr = (String)obj;
        if (TextUtils.isEmpty(orientationStr)) {
            CustomWebChromeClient.setScreenOrientation(-1);
        } else {
            // WebView returns script results JSON-encoded, so a string arrives wrapped in quotes,
            // and both quote kinds are stripped. Anything other than landscape (6) or portrait
            // (7), including the text null, gives -1.
            orientationStr = orientationStr.replaceAll("\"", "").replaceAll("'", "");
            if(TextUtils.equals(orientationStr, "landscape")) {
                CustomWebChromeClient.setScreenOrientation(6);
            } else if(TextUtils.equals(orientationStr, "portrait")) {
                CustomWebChromeClient.setScreenOrientation(7);
            } else {
                CustomWebChromeClient.setScreenOrientation(-1);
            }
        }
    }
}
