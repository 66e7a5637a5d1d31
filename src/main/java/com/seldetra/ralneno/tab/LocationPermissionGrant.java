/*
 * Receives the OS location permission result for an Allow click. On a grant, it tells WebView that
 * the prompt's origin may use location and that the answer should be kept. On a refusal it sends
 * nothing.
 */
package com.seldetra.ralneno.tab;

import app.browser2.PermissionResultListener;

public final class LocationPermissionGrant implements PermissionResultListener {

    public final LocationPromptClickListener parent;

    public LocationPermissionGrant(LocationPromptClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(boolean grant) {
        if (grant) {
            GeolocationPrompt prompt = parent.prompt;
            prompt.callback.invoke(prompt.origin, true, true);
        }
    }
}
