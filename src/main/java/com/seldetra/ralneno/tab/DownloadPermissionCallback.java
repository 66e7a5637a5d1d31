/*
 * Receives the reply from the page script that reads a blob: download. When that reply is a data
 * URL, it asks the main activity for storage-write permission and hands over a
 * DownloadStartListener carrying the data URL, the original request headers and the tab's current
 * URL.
 */
package com.seldetra.ralneno.tab;

import com.seldetra.ralneno.main.MainActivity;

import app.util.DownloadStartListener;
import app.util.MainThreadCallback;
import app.util.ViewUtils;

public final class DownloadPermissionCallback extends MainThreadCallback {

    public final String userAgent;
    public final String contentDisposition;
    public final String mimeType;
    public final TabDownloadListener listener;


    public DownloadPermissionCallback(TabDownloadListener listener, String userAgent, String contentDisposition, String mimeType) {
        super();
        this.listener = listener;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
    }

    @Override
    public final void handle(Object result) {
        String value = (String)result;
        // A reply that is not a data URL ends the blob download without any further step.
        if(ViewUtils.isDataUrl(value)) {
            MainActivity activity = WebTab.nav.mainActivity;

            activity.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", new DownloadStartListener(activity, value, userAgent, contentDisposition, mimeType, listener.tab.url));

        }
    }
}
