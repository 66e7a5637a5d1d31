/*
 * Deletes cached browser data in the background, with the type choosing what goes. Type 0 removes
 * the app cache directory and, on Lollipop or later, the WebView service-worker CacheStorage
 * directory. Any other type removes the webview-database directory and, on KitKat or later, all
 * WebStorage data. Both paths end with releaseResource on the shared BackgroundQueues.
 */
package com.seldetra.ralneno.tab;

import android.webkit.WebStorage;

import java.io.File;

import app.dialog.BackgroundQueues;
import app.util.AppInfo;
import app.util.AppUtils;

public final class TabCleanupRunnable implements Runnable {
    public final int type;

    public TabCleanupRunnable(int i) {
        this.type = i;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                try {
                    AppUtils.deleteArchiveFile(AppInfo.appContext.getCacheDir(), null);
                    if (AppUtils.isLollipopOrLater()) {
                        File serviceWorkerCacheDir = TabManager.getServiceWorkerCacheDir();
                        // The service-worker directory is skipped when it is absent.
                        if (serviceWorkerCacheDir.exists()) {
                            AppUtils.deleteArchiveFile(serviceWorkerCacheDir, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Releasing in finally gives back the gate that clearAllCache took, even
                    // when a deletion throws.
                    BackgroundQueues.queues.releaseResource();
                }
                return;
            default:
                // getDir with mode 0 creates the directory when it does not exist, so a valid path
                // is always passed for deletion.
                AppUtils.deleteArchiveFile(AppInfo.appContext.getDir("webview-database", 0), null);
                if (AppUtils.isKitKatOrLater()) {
                    try {
                        // Failures here are swallowed so the release below still runs.
                        WebStorage.getInstance().deleteAllData();
                    } catch (Exception unused2) {
                    }
                }
                BackgroundQueues.queues.releaseResource();
                return;
        }
    }
}
