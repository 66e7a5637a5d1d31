/*
 * Handles values returned from the WebView, with mode choosing how. Mode 0 takes a set of
 * geolocation origins and, through TabValueCallback, clears each one that is allowed. Mode 1 reads
 * page colors from a JSON string and animates the tab's progress color. Other modes either release
 * a shared resource or save an archive.
 */
package com.seldetra.ralneno.tab;

import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import java.util.Set;

import app.autofill.DispatchTask;
import app.dialog.BackgroundQueues;
import app.json.JsonObject;
import app.util.AppUtils;
import app.util.ViewUtils;

public final class TabScriptCallback implements ValueCallback {

    public final Object target;
    public final int mode;

    public TabScriptCallback(int mode, Object tab) {
        this.mode = mode;
        this.target = tab;
    }

    @Override
    public final void onReceiveValue(Object grantable) {
        switch (this.mode) {
            case 0:
                // getAllowed answers for each origin asynchronously. TabValueCallback mode 0 then
                // clears that origin when the answer is true, so all allowed origins are removed.
                for (String origin : (Set<String>) grantable) {
                    ((GeolocationPermissions) this.target).getAllowed(origin, new TabValueCallback(this, 0, origin));
                }
                return;
            case 1:
                JsonObject json = ViewUtils.parseJson((String) grantable);
                // The color starts at 0, which has zero alpha, so unparsable JSON goes straight to
                // the fallback below.
                int color = 0;
                if (json != null) {
                    // The first candidate whose parsed alpha is non-zero wins, in order
                    // themeColor, bodyBackground, htmlBackground. For example, a transparent
                    // themeColor with an opaque body background uses the body background.
                    color = AppUtils.parseCssColor(ViewUtils.getString(json, "themeColor", null));
                    if (Color.alpha(color) == 0) {
                        color = AppUtils.parseCssColor(ViewUtils.getString(json, "bodyBackground", null));
                        if (Color.alpha(color) == 0) {
                            color = AppUtils.parseCssColor(ViewUtils.getString(json, "htmlBackground", null));
                        }
                    }
                }
                if (Color.alpha(color) == 0) {
                    // -1 is opaque white (0xFFFFFFFF), used when every candidate is fully
                    // transparent.
                    color = -1;
                }
                ((WebTab) this.target).animateProgressTo(color);
                return;
            default:
                // Only the exact string "true" releases the save gate. Anything else, including
                // null or empty, saves an archive using the DispatchTask's tab, server URL and
                // callback.
                if (!TextUtils.isEmpty((String)grantable) && ((String)grantable).equals("true")) {
                    BackgroundQueues.queues.releaseResource();
                } else {
                    final DispatchTask m = ((DispatchTask) this.target);
                    final WebTab tab = (WebTab) m.owner;
                    final String serverUrl = (String) m.arg;
                    final Runnable callback = (Runnable) m.callback;
                    WebTab.saveArchive(tab, serverUrl, callback);
                }
                return;
        }
    }

}
