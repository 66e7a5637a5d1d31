/*
 * Turns the JSON produced for a page into a saved entry and reports success with a toast. onResult
 * reads the real URL from the JSON and takes the tab's favicon. It submits an EntryLoadTask to the
 * feed executor and hands that result to a BookmarkSaveCallback, which owns a fresh AsyncTask2.
 * The AsyncTask2's Boolean result then reaches ActionCallback kind 0, which shows the added or
 * failed toast.
 */
package app.chrome;

import android.graphics.Bitmap;

import app.util.ResultCallback;
import app.util.ViewUtils;

import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.WebTab;

import app.async.AsyncTask2;
import app.feed.EntryLoadTask;
import app.feed.FeedHolder;
import app.feed.TopicManager;
import app.browser.LinkTarget;
import app.json.JsonObject;
import app.util.AppInfo;

public final class PageSnapshotTask extends ResultCallback
{
    public final String url;
    public final String title;
    public final String summary;
    public final boolean incognito;
    public final Tab tab;

    public PageSnapshotTask(TopBar helper, String url, String title, String summary, boolean incognito, Tab tab) {
        this.url = url;
        this.title = title;
        this.summary = summary;
        this.incognito = incognito;
        this.tab = tab;
    }

    @Override
    public final void onResult(Object data) {
        JsonObject jsonResult = (JsonObject) data;
        // The JSON's "url" can differ from the url field; it is null when the key is missing.
        String actualUrl = ViewUtils.getString(jsonResult, "url", null);
        WebTab content = tab.content;
        Bitmap favicon = content.getFavicon();

        // Create the internal callback
        AsyncTask2 task = new AsyncTask2();

        TopicManager store = FeedHolder.instance;
        // Chain: EntryLoadTask -> BookmarkSaveCallback -> task
        BookmarkSaveCallback cb =
            new BookmarkSaveCallback(task, incognito, actualUrl, url, title, summary, favicon);
        // In incognito the entry is loaded with the user agent from getUserAgentString(1);
        // otherwise the app's own user agent is used.
        EntryLoadTask loadTask = new EntryLoadTask(store, actualUrl,
            incognito ? LinkTarget.getUserAgentString(1) : AppInfo.getUserAgentWithRalneno(),
            url, summary, title, favicon, incognito);
        store.feedExecutor.submit(loadTask).then(cb);

        // Add result handler
        task.then(new ActionCallback(0));
    }
}
