package app.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

import app.util.AppInfo;

/**
 * Image cache of the topic cards: a memory cache of at most maxEntries bitmaps in front of files in
 * cache/topics, each named by the hex hashCode of its URL (FaviconLoadTask writes them).
 */
public final class ImageCache {
    public final LruCache<String, Bitmap> memoryCache;
    public final File cacheDir;

    public ImageCache(int maxEntries) {
        this.memoryCache = new LruCache<String, Bitmap>(maxEntries);
        this.cacheDir = new File(AppInfo.appContext.getCacheDir(), "topics");
    }

    /**
     * The bitmap for url from memory, else from its file (which then goes back into memory), or
     * null.
     */
    public final synchronized Bitmap getBitmap(String url) {
        Bitmap bitmap = this.memoryCache.get(url);
        if (bitmap == null) {
            // Made again here after a cache clear deleted it, before FaviconLoadTask writes to it.
            this.cacheDir.mkdirs();
            File file = new File(this.cacheDir, String.format("%8x", url.hashCode()));
            bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
            if (bitmap != null) {
                this.memoryCache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Drops every bitmap held in memory; the caller deletes cacheDir under the same lock.
     */
    public final synchronized void cancelAll() {
        this.memoryCache.evictAll();
    }
}
