/*
 * Handles the two buttons of GeolocationPrompt. Mode 0 (Allow) requests fine location from the OS
 * and leaves the WebView answer to LocationPermissionGrant. Any other mode (Deny) refuses the
 * origin at once. Both paths dismiss the panel with animation right away.
 */
package com.seldetra.ralneno.tab;

import android.view.View;

public final class LocationPromptClickListener implements View.OnClickListener {

    public final GeolocationPrompt prompt;

    public final int mode;

    public LocationPromptClickListener(GeolocationPrompt prompt, int mode) {
        this.mode = mode;
        this.prompt = prompt;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                GeolocationPrompt.appState.mainActivity.requestPermission(
                        "android.permission.ACCESS_FINE_LOCATION",
                        new LocationPermissionGrant(this));
                prompt.dismiss(true);
                return;
            default:
                GeolocationPrompt prompt = this.prompt;
                prompt.callback.invoke(prompt.origin, false, true);
                prompt.dismiss(true);
        }
    }
}
