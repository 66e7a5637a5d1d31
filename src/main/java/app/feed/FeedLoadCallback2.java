/*
 * Receives the result of a cached-feed read for one topic source. A non-null JsonArray is rendered
 * straight into the layout. Null means there are no fresh cached entries, so the callback shows
 * the progress bar and queues a FileTask download of the feed on the store's elementCache queue,
 * handing itself to ResultDispatcher mode 5.
 */
package app.feed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.seldetra.ralneno.tab.ResultDispatcher;

import app.autofill.FileTask;
import app.browser.LinkTarget;
import app.chrome.OverlayHost;
import app.async.AsyncTask2;
import app.json.JsonArray;
import app.util.AppInfo;
import app.util.MainThreadCallback;

public final class FeedLoadCallback2 extends MainThreadCallback {
    public final LinearLayout layout;
    public final OverlayHost clickHandler;
    public final AsyncTask2 imageCache;
    public final String tag;
    public final ProgressBar progressBar;
    public final TopicSource topicSource;

    public FeedLoadCallback2(TopicSource topicSource, LinearLayout linearLayout, OverlayHost overlayHost, AsyncTask2 asyncTask2, String str, ProgressBar progressBar) {
        super();
        this.topicSource = topicSource;
        this.layout = linearLayout;
        this.clickHandler = overlayHost;
        this.imageCache = asyncTask2;
        this.tag = str;
        this.progressBar = progressBar;
    }

    @Override
    public final void handle(Object obj) {
        JsonArray topicsJsonArray = (JsonArray) obj;
        TopicSource topic = this.topicSource;
        if (topicsJsonArray != null) {
            AsyncTask2 asyncTask2 = this.imageCache;
            String str = this.tag;
            // The tag is the source key that bindView set on the layout. renderEntries compares it
            // with the layout's current tag, so a result that arrives after the layout was rebound
            // to another source is dropped.
            topic.renderEntries(this.layout, topicsJsonArray, this.clickHandler, asyncTask2, str);
            return;
        }
        // The user agent follows the source's pc_ua flag: LinkTarget.getUserAgentString(1) when
        // usePcUserAgent is set, the app's own user agent otherwise.
        String userAgentWithRalneno = topic.usePcUserAgent ? LinkTarget.getUserAgentString(1) : AppInfo.getUserAgentWithRalneno();
        ProgressBar progressBar = this.progressBar;
        // progressBar may be null, because bindView forwards whatever it was given.
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }
        String[] feedColumns = TopicsStore.FEED_COLUMNS;
        TopicsStore store = TopicsStoreHolder.instance;
        String topicKey = topic.key;
        String topicsFeedUrl = topic.feedUrl;
        store.elementCache.submit(new FileTask(store, topicKey, topicsFeedUrl, userAgentWithRalneno, 1)).then(new ResultDispatcher(5, this));
    }
}
