/*
 * Background job that turns a favicon URL into a 16dp drawable. Http URLs go through the source's
 * ImageCache; on a miss the bitmap is downloaded with TopicSource.downloadBitmap and stored both
 * in the memory cache and as a PNG file. Other URLs are read as local bytes and decoded. The
 * result is the earth icon when showFallback is set, otherwise null, in each of these cases: a
 * null URL, a missing cache, an undecodable bitmap or an IOException.
 */
package app.feed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import android.util.LruCache;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;
import jp.co.garlerio.android.ralneno.R;

public final class FaviconLoadTask implements Callable {
    public final TopicSource topicSource;
    public final String url;
    public final boolean showFallback;

    public FaviconLoadTask(TopicSource topicSource, String str, boolean showFallback) {
        this.topicSource = topicSource;
        this.url = str;
        this.showFallback = showFallback;
    }

    @Override
    public final Object call() {
        Drawable drawable = null;
        String str = this.url;
        if (str != null) {
            try {
                Bitmap b;
                if (str.startsWith("http")) {
                    // Sources built by TopicSource.create have no ImageCache, so their http
                    // favicons always end in the fallback result.
                    ImageCache cache = topicSource.imageCache;
                    if (cache != null) {
                        b = cache.getBitmap(this.url);
                        if (b == null) {
                            b = TopicSource.downloadBitmap(this.url);
                            if (b != null) {
                                ImageCache asyncTask2 = topicSource.imageCache;
                                String str2 = this.url;
                                // Both the memory insert and the file write happen while holding
                                // the cache object's monitor.
                                synchronized (asyncTask2) {
                                    if (!TextUtils.isEmpty(str2)) {
                                        ((LruCache) asyncTask2.memoryCache).put(str2, b);
                                        // The file name is the URL's hashCode in hex, padded with
                                        // spaces to eight characters. For example, a hash of 255
                                        // gives six spaces followed by "ff", and a negative hash
                                        // prints as its unsigned 32-bit hex form.
                                        AppInfo.writeAtomically(new File(asyncTask2.cacheDir, String.format("%8x", new Object[]{Integer.valueOf(str2.hashCode())})), AppUtils.bitmapToPngBytes(b));
                                    }
                                }
                            }
                        }
                    } else {
                        b = null;
                    }
                } else {
                    b = AppUtils.decodeBitmap(ViewUtils.loadBytes(this.url));
                }
                if (b == null) {
                    return showFallback ? AppInfo.getDrawable(R.drawable.ic_earth_24dp) : drawable;
                }
                BitmapDrawable bitmapDrawable2 = new BitmapDrawable(AppInfo.appContext.getResources(), b);
                bitmapDrawable2.setGravity(119);
                // The bounds are a fixed 16dp square whatever the bitmap's size.
                bitmapDrawable2.setBounds(0, 0, AppInfo.dpToPx(16), AppInfo.dpToPx(16));
                return bitmapDrawable2;
            } catch (IOException iOException) {
            }
        }
        return showFallback ? AppInfo.getDrawable(R.drawable.ic_earth_24dp) : drawable;
    }
}
