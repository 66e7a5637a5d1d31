/*
 * Main-thread callback that receives a Boolean outcome for a page. If the outcome is true, it
 * completes the tab task with that value and stops. If it is false, it submits an EntryLoadTask to
 * the feed executor with the page URL, title, source URL, icon URL and bitmap, plus a user agent
 * chosen by privateMode. The task's result is routed to ResultDispatcher kind 4 with this callback
 * as its owner.
 */
package app.chrome;

import android.graphics.Bitmap;

import com.seldetra.ralneno.tab.ResultDispatcher;

import app.async.AsyncTask2;
import app.browser.LinkTarget;
import app.browser2.NavigationManager;
import app.feed.EntryLoadTask;
import app.feed.TopicManager;
import app.feed.FeedHolder;
import app.util.AppInfo;
import app.util.MainThreadCallback;

public final class BookmarkSaveCallback extends MainThreadCallback {
    public final AsyncTask2 tab;
    public final boolean privateMode;
    public final String pageUrl;
    public final String pageTitle;
    public final String iconUrl;
    public final String sourceUrl;
    public final Bitmap icon;

    public BookmarkSaveCallback(AsyncTask2 tab, boolean privateMode, String pageUrl,
                                String pageTitle, String iconUrl, String sourceUrl,
                                Bitmap icon) {

        super();
        this.tab = tab;
        this.privateMode = privateMode;
        this.pageUrl = pageUrl;
        this.pageTitle = pageTitle;
        this.iconUrl = iconUrl;
        this.sourceUrl = sourceUrl;
        this.icon = icon;
    }

    @Override
    public final void handle(Object param) {
        // The param must be a non-null Boolean; unboxing null in the test below throws
        // NullPointerException.
        Boolean result = (Boolean) param;
        if (result) {
            this.tab.complete(result);
            return;
        }
        boolean privateMode = this.privateMode;
        // EntryLoadTask receives the inverse of privateMode as its last argument.
        boolean flag = !privateMode;

        NavigationManager settings = TopicManager.settings;
        TopicManager manager = FeedHolder.instance;

        // Private mode uses AppInfo.getUserAgentWithRalneno(); otherwise
        // LinkTarget.getUserAgentString(1) is used.
        String userAgent = !privateMode ? LinkTarget.getUserAgentString(1) :
                AppInfo.getUserAgentWithRalneno();
        manager.feedExecutor.submit(new EntryLoadTask(manager, pageUrl, userAgent, pageTitle, sourceUrl,
                iconUrl, icon, flag)).then(new ResultDispatcher(4, this));
    }
}
