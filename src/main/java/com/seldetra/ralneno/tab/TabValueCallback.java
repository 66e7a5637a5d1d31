/*
 * Handles two kinds of WebView results. Mode 0 gets the Boolean from a geolocation getAllowed
 * query and clears that origin when the answer is true. The other modes turn a JSON description of
 * the touched element into a TabInfo and complete the waiting AsyncTask2 with it.
 */
package com.seldetra.ralneno.tab;

import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.async.AsyncTask2;
import app.json.JsonObject;
import app.util.ViewUtils;

public final class TabValueCallback implements ValueCallback {

    public final int mode;
    public final Object owner, payload;

    public TabValueCallback(Object owner, int mode, Object payload) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onReceiveValue(Object jsonString) {
        switch (this.mode) {
            case 0:
                if ((Boolean) jsonString) {
                    ((GeolocationPermissions) ((TabScriptCallback) this.owner).target).clear((String) this.payload);
                }
                return;
            default:
                String jsonString2 = (String) jsonString;
                AsyncTask2 task = (AsyncTask2) this.payload;
                TabInfo info = new TabInfo();
                JsonObject json = ViewUtils.parseJson(jsonString2);

                String href;
                String src;
                String text;
                if (json != null) {
                    src = ViewUtils.getString(json, "src", null);
                    href = ViewUtils.getString(json, "href", null);
                    text = ViewUtils.getString(json, "text", null);
                } else {
                    // If the JSON cannot be parsed, all three fields are empty, which leads to the
                    // focus-node fallback below.
                    src = "";
                    href = src;
                    text = href;
                }
                boolean hrefEmpty = TextUtils.isEmpty(href);
                boolean srcEmpty = TextUtils.isEmpty(src);
                // tabId encodes which fields exist: both src and href give 8, only src gives 5,
                // only href gives 7. For example, src "a.png" with href "/x" gives 8, with url
                // "a.png", title "/x" and thumbnailUrl set to text.
                if (srcEmpty || hrefEmpty) {
                    if (srcEmpty) {
                        if (!hrefEmpty) {
                            info.tabId = 7;
                            info.title = href;
                            info.url = href;
                            info.thumbnailUrl = text;
                        } else { //hrefも空だった場合・・・
                            WebTab self = (WebTab) this.owner;
                            TabView holder = self.holder;
                            // With no view to ask, the task completes with null instead of a
                            // TabInfo.
                            if (holder == null) {
                                task.complete(null);
                            } else {
                                WebView w = holder.webView;
                                AsyncTask2 asyncTask2 = new AsyncTask2();
                                // As a last resort the WebView is asked for the focused node's
                                // href. The reply reaches asyncTask2 through the message handler,
                                // and TabResultCallback then completes the original task.
                                w.requestFocusNodeHref(new TabMessageHandler(asyncTask2).obtainMessage());
                                asyncTask2.then(new TabResultCallback(self, 1, task));
                            }
                            // This returns early because the original task is completed later by
                            // TabResultCallback, not here.
                            return;
                        }
                    } else {
                        info.tabId = 5;
                        info.url = src;
                    }
                } else {
                    info.tabId = 8;
                    info.title = href;
                    info.url = src;
                    info.thumbnailUrl = text;
                }
                task.complete(info);
                return;
        }
    }
}
