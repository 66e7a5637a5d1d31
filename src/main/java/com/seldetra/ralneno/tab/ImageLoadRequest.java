/*
 * Carries the details of one page element to be saved: URL, cache and bitmap files, an in-memory
 * bitmap, title, size, MIME type and a flag. When the TabHistory result arrives, a type-3
 * TaskRunnable on the worker executor builds and submits the database save.
 */
package com.seldetra.ralneno.tab;

import android.graphics.Bitmap;

import java.io.File;

import app.util.ResultCallback;
import app.util.WorkerExecutor;

public final class ImageLoadRequest extends ResultCallback {
    public final String url;
    public final File cacheFile;
    public final Bitmap bitmap;
    public final File bitmapFile;
    public final String title;
    public final int size;
    public final String mimeType;
    public final boolean isFinal;

    public ImageLoadRequest(String str, File file, Bitmap bitmap, File file2, String str2, int i, String str3, boolean z) {
        this.url = str;
        this.cacheFile = file;
        this.bitmap = bitmap;
        this.bitmapFile = file2;
        this.title = str2;
        this.size = i;
        this.mimeType = str3;
        this.isFinal = z;
    }

    @Override
    public final void onResult(Object obj) {
        // A null result is allowed; the task then loads history from cacheFile when that file
        // exists.
        WorkerExecutor.executor.execute(new TaskRunnable(this, 3, (TabHistory) obj));
    }
}
