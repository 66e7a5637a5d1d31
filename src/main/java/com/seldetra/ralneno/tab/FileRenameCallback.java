/*
 * Completion handler for saving a tab's archive: it receives a string result and the temporary
 * file that was written, and decides whether that file becomes the tab's archive. The finally
 * block always posts the done runnable through ViewUtils and releases one BackgroundQueues
 * resource, on every path including the early returns. Callers can therefore rely on exactly one
 * release per callback.
 */
package com.seldetra.ralneno.tab;

import android.webkit.ValueCallback;

import app.dialog.BackgroundQueues;
import app.util.AppUtils;
import app.util.ViewUtils;

import java.io.File;

// Moves the written archive into place if the tab still shows the same URL; otherwise discards it.
public final class FileRenameCallback implements ValueCallback {
    public final File file;
    public final String expectedUrl;
    public final WebTab owner;
    public final Runnable onDone;

    public FileRenameCallback(WebTab tabSession, String url, File file, Runnable runnable) {
        this.owner = tabSession;
        this.expectedUrl = url;
        this.file = file;
        this.onDone = runnable;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {

        String result = (String) obj;
        WebTab tab = this.owner;
        File tempFile = this.file;
        Runnable onDone = this.onDone;
        try {
            // A null result or a null expected URL goes straight to deleting the temporary file.
            if (result != null && this.expectedUrl != null) {
                String url = tab.url;
                TabController controller = tab.owner;
                if (this.expectedUrl.equals(url)) {
                    File file = tab.getArchiveFile();
                    File stateDir = ((Tab) controller.owner).stateDir;
                    // Creates the tab's state directory if it is missing, before the rename.
                    if (stateDir != null && !stateDir.exists()) {
                        stateDir.mkdir();
                    }
                    // If the rename fails, the temporary file is removed and lastUrl keeps its old
                    // value.
                    if (!tempFile.renameTo(file)) {
                        tempFile.delete();
                        return;
                    }
                    // On success, AppUtils.deleteArchiveFilesIn gets the state directory and a
                    // TabController wrapping the new file, and lastUrl is then set to the URL that
                    // was saved.
                    AppUtils.deleteArchiveFilesIn(((Tab) controller.owner).stateDir, new TabController(file));
                    tab.lastUrl = this.expectedUrl;
                    tab.getArchiveFile().getAbsolutePath();
                    return;
                }
            }
            tempFile.delete();
        } finally {
            if (onDone != null) {
                ViewUtils.post(onDone);
            }
            BackgroundQueues.queues.releaseResource();
        }
    }
}
