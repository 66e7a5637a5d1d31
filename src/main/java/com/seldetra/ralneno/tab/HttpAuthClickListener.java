/*
 * Handles the confirm button of an HTTP authentication dialog: it reads the user name and password
 * typed into the dialog's two fields, stores them for the host and realm, and then answers the
 * pending challenge with them.
 */
package com.seldetra.ralneno.tab;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.EditText;

import jp.co.garlerio.android.ralneno.R;

import app.util.AppInfo;
import app.util.AppUtils;

public final class HttpAuthClickListener implements DialogInterface.OnClickListener {
    public final View dialogView;
    public final WebView webView;
    public final String host;
    public final String realm;
    public final HttpAuthHandler handler;

    public HttpAuthClickListener(View dialogView, WebView webView, String host, String realm,
                                 HttpAuthHandler handler) {
        this.dialogView = dialogView;
        this.webView = webView;
        this.host = host;
        this.realm = realm;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        View dialogView = this.dialogView;
        // Both fields are read as plain strings; an empty field still yields a string, which is
        // stored and sent like any other value.
        String username = ((EditText) dialogView.findViewById(R.id.username_edit)).getText().toString();
        String password = ((EditText) dialogView.findViewById(R.id.password_edit)).getText().toString();

        WebView webView = this.webView;
        if (webView != null) {
            // On Oreo and later the credentials go to the app-wide WebViewDatabase through the
            // application context, and on older releases the WebView stores them itself. When
            // webView is null nothing is stored, but the challenge is still answered.
            if (AppUtils.isOreoOrLater()) {
                WebViewDatabase.getInstance(AppInfo.appContext).setHttpAuthUsernamePassword(host, realm, username, password);
            } else {
                //noinspection deprecation
                webView.setHttpAuthUsernamePassword(host, realm, username, password);
            }
        }
        // proceed runs on every click, whatever the which value is, so the request always
        // continues with what was entered.
        handler.proceed(username, password);
    }
}
