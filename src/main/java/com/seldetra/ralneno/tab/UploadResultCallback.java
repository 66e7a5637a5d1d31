/*
 * Delivers an activity result to a web file-upload callback: an OK result with a data Uri gives a
 * one-element Uri array, and a cancel, any other code or a missing Uri gives null.
 */
package com.seldetra.ralneno.tab;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import app.browser2.ActivityResultListener;
import app.browser2.NavigationManager;

public final class UploadResultCallback implements ActivityResultListener {
    public static final NavigationManager defaultValue = NavigationManager.INSTANCE;
    public ValueCallback filePathCallback;

    @Override
    public void onResult(int resultCode, Intent intent) {
        Uri result;
        if (resultCode != Activity.RESULT_CANCELED) {
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            } else {
                result = null;
            }
            // The callback must be set before a result arrives; a null callback throws here.
            filePathCallback.onReceiveValue(result != null ? new Uri[]{result} : null);
            return;
        }
        filePathCallback.onReceiveValue(null);
    }
}
