/*
 * Main-thread handler for two unrelated asynchronous results. Kind 0 takes the feed list fetched
 * by ValueHandler kind 0, with owner as that handler, view as the page URL and cache as the parsed
 * discovery JSON. It offers the feeds or reports that no summary was found. Any other kind takes a
 * topic image Drawable, with owner as the TopicSource, view as the ImageView and cache as the
 * source AsyncTask2, and shows the image, a placeholder, or waits for a retry.
 */
package app.chrome;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.seldetra.ralneno.tab.ResultDispatcher;
import com.seldetra.ralneno.tab.Tab;

import java.util.ArrayList;

import app.util.MainThreadCallback;
import app.feed.TopicSource;
import app.async.AsyncTask2;
import app.json.JsonArray;
import app.json.JsonObject;
import app.result.Outcome;

public final class ImageLoadCallback extends MainThreadCallback
{
    public final int kind;
    public final Object owner;
    public final Object view;
    public final Object cache;

    public ImageLoadCallback(Object owner, Object view, Object cache, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.view = view;
        this.cache = cache;
    }

    @Override
    public final void handle(Object result) {
        switch (kind) {
            case 0: {
                JsonArray feedArray = (JsonArray) result;
                ValueHandler wrapper = (ValueHandler) owner;
                TopBar helper = (TopBar) wrapper.owner;
                Tab tab = (Tab) wrapper.view;
                String url = (String) view;
                JsonObject root = (JsonObject) cache;
                // The desktop flag is always true here, because this path is only reached after a
                // fetch made with the desktop-matching user agent.
                boolean success = TopBar.offerFeeds(helper, tab, url, root, feedArray, true);
                if (!success) {
                    TopBar.showSummaryNotFound(helper);
                }
                return;
            }
            default: {
                Drawable drawable = (Drawable) result;
                // A null drawable means the image failed to load, so the fallback chain below
                // runs.
                if (drawable == null) {
                    TopicSource source = (TopicSource) owner;
                    Bitmap bitmap = source.placeholderBitmap;
                    if (bitmap != null) {
                        ((ImageView) view).setImageBitmap(bitmap);
                    } else {
                        AsyncTask2 srcTask = (AsyncTask2) cache;
                        MainThreadCallback retryCallback = new ResultDispatcher(6, this);
                        boolean dispatch = false;
                        Object dispatchValue = null;
                        // The result is checked and the callback registered under the task's lock,
                        // so a result arriving at the same moment cannot slip between the check
                        // and the add.
                        synchronized (srcTask) {
                            Outcome existing = (Outcome) srcTask.result;
                            if (existing != null) {
                                dispatchValue = existing.value;
                                dispatch = true;
                            } else {
                                ((ArrayList) srcTask.callbacks).add(retryCallback);
                            }
                        }
                        // An existing result is sent after the lock is released, so retryCallback
                        // never runs while it holds the task monitor.
                        if (dispatch) {
                            retryCallback.onResult(dispatchValue);
                        }
                    }
                } else {
                    ((ImageView) view).setImageDrawable(drawable);
                }
                return;
            }
        }
    }
}
