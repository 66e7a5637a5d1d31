package com.seldetra.ralneno.tab;

import app.util.AppInfo;
import app.util.MainThreadCallback;

import jp.co.garlerio.android.ralneno.R;

/**
 * Opens, in the tab of the "external" bridge, the Connect configuration page that
 * openPassConnectConfig asked the server for. A null URL (the request failed) shows a toast.
 */
final class PassConnectCallback extends MainThreadCallback {
    final JsExternal external;

    PassConnectCallback(JsExternal external) {
        this.external = external;
    }

    @Override
    public final void handle(Object result) {
        if (result == null) {
            AppInfo.showToast(R.string.failed, false);
            return;
        }
        external.tab.loadUrl((String) result, null);
    }
}
