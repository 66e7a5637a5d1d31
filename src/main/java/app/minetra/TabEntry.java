/*
 * Base record for a row in the tab list: id, title, URL and an in-memory favicon, with subclasses
 * deciding how a favicon is fetched. loadFavicon shows a cached bitmap when a non-empty key and a
 * cache are given; otherwise it shows a globe placeholder at 0.54 alpha and, if a task is given,
 * attaches a kind-0 FaviconCallback to it.
 */
package app.minetra;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.seldetra.ralneno.FilteredImageView;

import android.util.LruCache;
import app.async.AsyncTask2;

import jp.co.garlerio.android.ralneno.R;

public abstract class TabEntry {
    public Long id;
    public String title;
    public final String url;
    public Bitmap favicon;

    public TabEntry(Long id, String title, String url, Bitmap favicon) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.favicon = favicon;
    }

    public final String getDisplayTitle() {
        // An empty title falls back to the URL; a null title would throw here.
        if (this.title.length() <= 0) {
            return this.url;
        }
        return this.title;
    }

    public abstract AsyncTask2 getFavicon();

    public static void loadFavicon(FilteredImageView filteredImageView, AsyncTask2 asyncTask2, String str, LruCache iconTarget) {
        // The filter is reset first because the image view may be a recycled row still showing an
        // earlier icon.
        filteredImageView.setDefaultColorFilterFromAttr(0);
        if (!TextUtils.isEmpty(str) && iconTarget != null) {
            Bitmap cached = (Bitmap)iconTarget.get(str);
            if (cached != null) {
                filteredImageView.setImageBitmap(cached);
                filteredImageView.clearColorFilter();
                filteredImageView.setAlpha(1.0f);
                return;
            }
        }
        filteredImageView.setImageResource(R.drawable.ic_earth_24dp);
        filteredImageView.setAlpha(0.54f);
        if (asyncTask2 == null) {
            return;
        }
        asyncTask2.then(new FaviconCallback(filteredImageView,str,iconTarget));
    }
}
