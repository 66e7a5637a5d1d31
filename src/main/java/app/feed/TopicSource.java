/*
 * Describes one topic source and draws its card. bindView fills the header image, title and
 * listeners from the source's sub-object of an entry JSON. It then either renders inline entries
 * at once or, for sources with showProgress, tags the layout with the key and starts the cached
 * read whose result FeedLoadCallback2 renders. renderEntries turns entries into reused row and
 * separator children of the layout, with favicons loaded on WorkerExecutor by FaviconLoadTask.
 */
package app.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.concurrent.Callable;

import app.autofill.CallableTask;
import app.autofill.ClickHandler;
import app.backup.ActionCallback;
import app.bookmark.DialogClickHandler;
import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.chrome.ImageLoadCallback;
import app.chrome.OverlayHost;
import app.chrome.UrlLongClickListener;
import app.async.AsyncTask2;
import app.json.JsonArray;
import app.json.JsonObject;
import common.FileNameUtils;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.BooleanPreference;
import app.util.ViewUtils;
import app.util.WorkerExecutor;
import jp.co.garlerio.android.ralneno.R;

public final class TopicSource {
    /**
     * Per-source on/off switch stored under a key built by FileNameUtils.concat from
     * "TOPICS_ENABLED_" and the source key. It defaults to the enabled constructor argument.
     */
    public final BooleanPreference enabledPref;
    /**
     * True only for sources made by create; it selects the cached-read path in bindView instead of
     * inline entries.
     */
    public final boolean showProgress;
    public final String feedUrl;
    public final String key;
    public final String pageUrl;
    public final Bitmap iconBitmap;
    public final Bitmap thumbnail;
    public final Bitmap placeholderBitmap;
    /**
     * Resource ids bindView falls back to when no bitmap is set. A placeholderRes of 0 means there
     * is no placeholder, and fallbackIconRes is the last resort.
     */
    public final int iconRes;
    public final int fallbackIconRes;
    public final int placeholderRes;
    public final int backgroundColor;
    public final String title;
    /**
     * May be null, in which case FaviconLoadTask gets no bitmap for http favicon URLs.
     */
    public final ImageCache imageCache;
    public final boolean usePcUserAgent;
    
    /**
     * Used by renderEntries to inflate entry rows.
     */
    public static final NavigationManager navigationManager = NavigationManager.INSTANCE;

    /**
     * Source without feed URL, page URL or bitmaps, with showProgress and the PC user agent both
     * off. The next overload does the same with placeholderRes 0.
     */
    public TopicSource(String str, String str2, int iconRes, int fallbackIconRes, int placeholderRes, int backgroundColor, boolean enabled, ImageCache asyncTask2) {
        this(str, str2, iconRes, fallbackIconRes, placeholderRes, backgroundColor, enabled, false, null, null, null, null, null, false, asyncTask2);
    }

    public TopicSource(String str, String str2, int iconRes, int fallbackIconRes, int backgroundColor, boolean enabled, ImageCache asyncTask2) {
        this(str, str2, iconRes, fallbackIconRes, 0, backgroundColor, enabled, false, null, null, null, null, null, false, asyncTask2);
    }

    public TopicSource(String str, String str2, int iconRes, int fallbackIconRes, int placeholderRes, int backgroundColor, boolean enabled, boolean showProgress, String feedUrl, String pageUrl, Bitmap iconBitmap, Bitmap thumbnail, Bitmap placeholderBitmap, boolean usePcUserAgent, ImageCache asyncTask2) {
        this.key = str;
        this.title = str2;
        this.iconRes = iconRes;
        this.fallbackIconRes = fallbackIconRes;
        this.placeholderRes = placeholderRes;
        this.backgroundColor = backgroundColor;
        this.enabledPref = new BooleanPreference(AppSettings.instance.preferences, FileNameUtils.concat("TOPICS_ENABLED_", str), enabled);
        this.showProgress = showProgress;
        this.feedUrl = feedUrl;
        this.pageUrl = pageUrl;
        this.iconBitmap = iconBitmap;
        this.thumbnail = thumbnail;
        this.placeholderBitmap = placeholderBitmap;
        this.imageCache = asyncTask2;
        this.usePcUserAgent = usePcUserAgent;
    }

    /**
     * Fetches and decodes an image over HTTP with the app's user agent. It returns null for a
     * malformed URL, a failure to open or read the connection, or any other exception. Once the
     * connection is open, it is disconnected in the finally block.
     */
    public static Bitmap downloadBitmap(String urlString) {
        Bitmap bitmap = null;
        try {
            URL url = null;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException malformedURLException) {
                malformedURLException.printStackTrace();
                return null;
            }
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestProperty("User-Agent", AppInfo.getUserAgentWithRalneno());
            } catch (IOException iOException) {
                iOException.printStackTrace();
                return null;
            }
            try {
                InputStream inputStream = httpURLConnection.getInputStream();
                if (inputStream != null) {
                    inputStream = new BufferedInputStream(inputStream);
                }
                char[] input_ids = AppUtils.ALPHANUMERIC_UNDERSCORE_CHARS;
                // BitmapFactory.decodeStream returns null for data it cannot decode, so callers
                // must handle null as well as failures.
                return inputStream == null ? null : BitmapFactory.decodeStream(inputStream);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {}
        return bitmap;
    }

    /**
     * Builds a source from a stored feed row. The key is ID_PREFIX plus the row id; for example,
     * id 42 gives "RSS_TOPICS_42", which TopicsStore.parseId turns back into 42. Such sources are
     * enabled by default, take the cached-read path, have resource ids of 0 and have no
     * ImageCache.
     */
    public static TopicSource create(long id, String title, String feedUrl, String pageUrl, Bitmap iconBitmap, Bitmap thumbnail, Bitmap placeholderBitmap, int backgroundColor, boolean usePcUserAgent) {
        String[] feedColumns = TopicsStore.FEED_COLUMNS;
        return new TopicSource(TopicsStore.ID_PREFIX + id, title, 0, 0, 0, backgroundColor, true, true, feedUrl, pageUrl, iconBitmap, thumbnail, placeholderBitmap, usePcUserAgent, null);
    }

    /**
     * Only the title and the page URL (as "url") are exported.
     */
    public final JsonObject toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.putString("title", this.title);
        jsonObject.putString("url", this.pageUrl);
        return jsonObject;
    }

    /**
     * Renders when the layout has no tag, has a non-String tag, or has a tag equal to the given
     * one. bindView tags a feed layout with the source key before the read, and a later bind to
     * another source changes that tag, so a late callback carrying the old key does nothing.
     */
    public final void renderEntries(LinearLayout layout, JsonArray entries, OverlayHost clickHandler, AsyncTask2 imageCache, String tag) {
        Object last = layout.getTag(R.id.rss_topics_id);
        if (last == null || !(last instanceof String) || ((String) last).equals(tag)) {
            // Capped at the topics max-entries setting; a null array renders nothing and hides
            // every child from index 1.
            int numEntries = Math.min(entries == null ? 0 : entries.elements.size(), AppSettings.instance.getTopicsMaxEntries());
            HashSet seenUrls = new HashSet();
            // Child 0 is never touched; rows and separators start at index 1. With three kept
            // entries the rows land at 1, 3 and 5, separators at 2 and 4, and children from 6 on
            // are hidden.
            int viewIndex = 1;
            for (int i = 0; i < numEntries; i++) {
                JsonObject entry = ViewUtils.getObject(entries, i);
                String title = ViewUtils.getString(entry, "title", null);
                String entryUrl = ViewUtils.getString(entry, "url", null);
                String faviconUrl = ViewUtils.getString(entry, "favicon", null);
                // The favicon load starts for every entry index, before the checks below decide
                // whether that entry gets a row.
                Callable callable = new FaviconLoadTask(this, faviconUrl, false);
                AsyncTask2 af = WorkerExecutor.executor.runAsync(callable);
                if (title == null || entryUrl == null) {
                    NavigationManager.fail("");
                } else {
                    String domain = Uri.parse(entryUrl).getHost();
                    // Entries whose URL has no host, or that repeat an earlier URL, get no row and
                    // use no child index.
                    if (domain != null && seenUrls.add(entryUrl)) {
                        if (viewIndex > 1) {
                            int viewIndex2 = viewIndex + 1;
                            // Children from earlier renders are reused in place, so their
                            // positions keep alternating row and separator; a missing child is
                            // created and appended.
                            View separator = layout.getChildAt(viewIndex);
                            if (separator == null) {
                                separator = new View(AppInfo.appContext);
                                separator.setBackgroundColor(-2763306);
                                // New separators are full width and 2dp high.
                                layout.addView(separator, -1, AppInfo.dpToPx(2));
                            } else {
                                separator.setVisibility(View.VISIBLE);
                            }
                            viewIndex = viewIndex2;
                        }

                        int viewIndex2 = viewIndex + 1;
                        View itemView = layout.getChildAt(viewIndex);
                        if (itemView == null) {
                            itemView = navigationManager.inflate(R.layout.topics_entry, layout);
                            layout.addView(itemView, -1, -2);
                        } else {
                            itemView.setVisibility(View.VISIBLE);
                        }
                        
                        TextView titleView = (TextView) itemView.findViewById(R.id.title);
                        // A reused row may still carry the visited color from an earlier entry.
                        // The color is therefore reset before the visited check (CallableTask mode
                        // 5) recolors it through TextBindCallback mode 0.
                        titleView.setTextColor(-16777216);
                        titleView.setText(title);
                        TopicManager manager = FeedHolder.instance;
                        Callable collectTask = new CallableTask(manager, 5, entryUrl);
                        manager.initExecutor.submit(collectTask).then(new TextBindCallback(titleView, 0));
                        
                        TextView domainView = (TextView) itemView.findViewById(R.id.domain);
                        if (domain.startsWith("www.")) {
                            domain = domain.substring(4);
                        }
                        domainView.setText(domain);
                        
                        ImageView faviconView = (ImageView) itemView.findViewById(R.id.favicon);
                        // One hard-coded source key shows its fixed iconRes on every row. All
                        // other sources clear the image so a reused row shows no stale favicon
                        // until ImageLoadCallback applies the loaded one.
                        if (key.equals("YAHOO_JP_BURST_RANKING")) {
                            faviconView.setImageResource(iconRes);
                        } else {
                            faviconView.setImageDrawable(null);
                            ImageLoadCallback callback = new ImageLoadCallback(this, faviconView, imageCache, 1);
                            af.then(callback);
                        }
                        
                        itemView.setOnClickListener(new ClickHandler(clickHandler, entryUrl, titleView, 2));
                        itemView.setOnLongClickListener(new TopicLongClickListener(clickHandler, entryUrl, titleView));
                        viewIndex = viewIndex2;
                    }
                }
            }
            // Leftover children, including rows from a longer earlier render, are hidden rather
            // than removed so a later render can reuse them.
            for (int j = viewIndex; j < layout.getChildCount(); j++) {
                View unusedView = layout.getChildAt(j);
                unusedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds this source's card using the JSON object stored under its key in entry. That object
     * supplies the header url and title, the favicon URL and, for sources without showProgress,
     * the inline entries.
     */
    public final void bindView(LinearLayout contentLayout, ViewGroup thumbnailContainer, ViewGroup imageContainer, ImageView imageView, TextView titleView, JsonObject entry, OverlayHost clickHandler, boolean fallbackToPlaceholder, ProgressBar progressBar) {
        String url;
        JsonObject subObj = ViewUtils.getObject(entry, key);
        url = ViewUtils.getString(subObj, "url", null);
        String title = ViewUtils.getString(subObj, "title", null);
        thumbnailContainer.setBackgroundColor(backgroundColor);
        // Without a URL both listeners are cleared, so a reused container keeps no handlers from
        // the previous source.
        imageContainer.setOnClickListener(url == null ? null : new DialogClickHandler(clickHandler, 4, url));
        imageContainer.setOnLongClickListener(url == null ? null : new UrlLongClickListener(clickHandler, url));
        // Image priority is: thumbnail, icon bitmap, placeholder bitmap, placeholderRes when
        // fallbackToPlaceholder is set and the id is nonzero, then fallbackIconRes.
        if (thumbnail != null) {
            imageView.setImageBitmap(thumbnail);
        } else if (iconBitmap != null) {
            imageView.setImageBitmap(iconBitmap);
        } else if (placeholderBitmap != null) {
            imageView.setImageBitmap(placeholderBitmap);
        } else if (fallbackToPlaceholder && placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        } else {
            imageView.setImageResource(fallbackIconRes);
        }
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
        // afVar is given to ActionCallback mode 7 for the favicon load with fallback. It is then
        // passed down as the imageCache argument that each entry row's ImageLoadCallback receives.
        AsyncTask2 afVar = new AsyncTask2();
        String faviconUrl = ViewUtils.getString(subObj, "favicon", null);
        Callable faviconCallable = new FaviconLoadTask(this, faviconUrl, true);
        AsyncTask2 faviconFuture = WorkerExecutor.executor.runAsync(faviconCallable);
        ActionCallback callback = new ActionCallback(7, afVar);
        faviconFuture.then(callback);
        if (showProgress) {
            // Old rows from index 1 are hidden until the read result renders fresh ones.
            for (int i = 1; i < contentLayout.getChildCount(); i++) {
                View child = contentLayout.getChildAt(i);
                child.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.GONE);
            }
            String key = this.key;
            // renderEntries later compares the layout tag with this key to tell a current result
            // from a stale one.
            contentLayout.setTag(R.id.rss_topics_id, key);
            String[] feedColumns = TopicsStore.FEED_COLUMNS;
            TopicsStore store = TopicsStoreHolder.instance;
            // Recovers the row id from a key made by create; a key without a numeric suffix yields
            // 0.
            long id = TopicsStore.parseId(key);
            Callable readTask = new FeedReadTask(store, id, 0);
            FeedLoadCallback2 callback2 = new FeedLoadCallback2(this, contentLayout, clickHandler, afVar, key, progressBar);
            store.feedCache.submit(readTask).then(callback2);
            return;
        }
        // Clearing the tag lets renderEntries, which is called here with a null tag, draw the
        // inline entries; a leftover String tag would block them.
        contentLayout.setTag(R.id.rss_topics_id, null);
        JsonArray entriesArray = ViewUtils.getArray(subObj, "entries");
        renderEntries(contentLayout, entriesArray, clickHandler, afVar, null);
    }
}
