/*
 * Pairs a WebView permission request with the permission names it asks for. It implements the
 * result listener so it can be passed wherever an allow-or-deny callback is expected.
 */
package com.seldetra.ralneno.tab;

import android.webkit.PermissionRequest;

import app.browser2.PermissionResultListener;

public final class PermissionRequestHolder implements PermissionResultListener {

    public final PermissionRequest request;
    public final String[] permissions;

    public PermissionRequestHolder(PermissionRequest request, String[] permissions) {
        this.request = request;
        this.permissions = permissions;
    }

    @Override
    public final void onResult(boolean allowed) {
    }
}
