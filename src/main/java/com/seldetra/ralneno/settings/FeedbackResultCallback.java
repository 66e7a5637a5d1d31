/*
 * Takes a script template, fills it with the OS release, maker and model, app version name and a
 * special-build flag, and runs it in the stored tab.
 */
package com.seldetra.ralneno.settings;

import android.os.Build;
import android.text.TextUtils;

import com.seldetra.ralneno.tab.TabView;

import app.util.AppInfo;
import app.util.MainThreadCallback;

public final class FeedbackResultCallback extends MainThreadCallback {
    public final TabView tab;

    public FeedbackResultCallback(TabView tab) {
        this.tab = tab;
    }
    @Override
    public final void handle(Object result) {
        String js = (String) result;
        // A null or empty script is ignored.
        if (TextUtils.isEmpty(js)) {
            return;
        }
        var device = Build.MANUFACTURER + " " + Build.MODEL;
        var version = AppInfo.getVersionName();
        var isBeta = AppInfo.isSpecialBuild() ? "true" : "false";
        // The arguments go in this order, and a template with more than four specifiers makes
        // String.format throw.
        js = String.format(js, Build.VERSION.RELEASE, device, version, isBeta);
        this.tab.evaluateJs(null, js);
    }
}
