/*
 * Runs after a permission request for a download. The result depends only on whether
 * getDownloadDir returns a directory: without one, a storage-error dialog is shown. With one,
 * DownloadTask resolves the file name on the shared worker pool, and the name, this listener and
 * the directory go to a TabResultCallback.
 */
package app.util;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabResultCallback;

import app.dialog.AlertDialogBuilder;
import app.browser2.PermissionResultListener;

import java.io.File;

import jp.co.garlerio.android.ralneno.R;

public final class DownloadStartListener implements PermissionResultListener {
    public final MainActivity activity;
    public final String url;
    public final String userAgent;
    public final String contentDisposition;
    public final String mimeType;
    public final String referer;

    public DownloadStartListener(MainActivity activity, String url, String userAgent, String contentDisposition, String mimeType, String referer) {
        this.activity = activity;
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
        this.referer = referer;
    }

    @Override
    public void onResult(boolean isAccepted) {
        File downloadDir = ViewUtils.getDownloadDir();
        if (downloadDir == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(android.R.string.dialog_alert_title);
            builder.params.message = AppInfo.getStorageErrorMessage();
            builder.setPositiveButton(R.string.close, null);
            builder.show();
            return;
        }
        // DownloadTask may block on the network, so it runs on WorkerExecutor instead of the
        // calling thread.
        WorkerExecutor.executor.runAsync(new DownloadTask(url, contentDisposition, mimeType, referer, userAgent))
                .then(new TabResultCallback(DownloadStartListener.this, 4, downloadDir));
    }
}
