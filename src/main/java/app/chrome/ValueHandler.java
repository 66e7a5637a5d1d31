/*
 * One ValueCallback class whose kind picks the meaning of owner, view and the delivered value.
 * Kind 0 receives RSS-discovery JSON from DiscoveryTask and either offers feeds or fetches the
 * page to look for them. Kind 1 shows one origin's geolocation state in a CheckBox and a TextView.
 * Kinds 2 and 3 together list the site geolocation settings: kind 3 gets the set of origins and
 * asks GeolocationPermissions about each one with a kind 2 handler, and each answer is appended to
 * the ItemListAdapter held by the kind 3 handler.
 */
package app.chrome;

import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seldetra.ralneno.tab.Tab;

import java.util.ArrayList;
import java.util.Set;

import jp.co.garlerio.android.ralneno.R;

import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;
import app.browser.LinkTarget;
import app.autofill.CallableTask;
import app.feed.TopicsStore;
import app.feed.TopicsStoreHolder;
import app.json.JsonArray;
import app.json.JsonObject;
import app.settings.SiteSetting;
import app.bookmark.ItemListAdapter;

public final class ValueHandler implements ValueCallback
{
    public final int kind;
    public final Object owner;
    public final Object view;

    public ValueHandler(Object owner, int kind, Object view) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onReceiveValue(Object value) {
        int localKind = kind;
        Object localOwner = owner;
        Object localView = view;

        switch (localKind) {
            case 0: {
                String json = (String) value;
                TopBar helper = (TopBar) localOwner;
                Tab tab = (Tab) localView;
                // Unparseable or null JSON becomes an empty object, so the code below never sees a
                // null root.
                JsonObject data = ViewUtils.parseJson(json);
                if (data == null) data = new JsonObject();

                JsonArray feeds = ViewUtils.getArray(data, "rssFeeds");
                if (feeds == null) feeds = new JsonArray();
                // list is the live element list of feeds, so the size checks below reflect a feed
                // added there.
                ArrayList list = feeds.elements;

                String targetUrl = tab.content.url;
                // With no discovered feeds, the page itself counts as a feed when its file name
                // ends in "rdf" or "xml", or is "feed" in any case. For example, ".../news.RDF"
                // gives "RDF", which matches.
                if (list.size() <= 0) {
                    String url = AppUtils.getUrlFileName(targetUrl);
                    String ext = AppUtils.getFileExtension(url);
                    boolean hasFeedExt = AppUtils.equalsIgnoreCaseNullSafe(ext, "rdf");
                    if (!hasFeedExt) hasFeedExt = AppUtils.equalsIgnoreCaseNullSafe(ext, "xml");
                    if (!hasFeedExt) hasFeedExt = AppUtils.equalsIgnoreCaseNullSafe("feed", url);
                    if (hasFeedExt) {
                        JsonObject feed = new JsonObject();
                        feed.putString("url", targetUrl);
                        feed.putString("title", AppInfo.appContext.getString(R.string.current_page));
                        feeds.add(feed);
                    }
                }
                if (list.size() > 0) {
                    LinkTarget pendingEntry = tab.content.pendingEntry;
                    String desktopMatch = null;
                    if (pendingEntry != null) {
                        desktopMatch = pendingEntry.getEffectiveUserAgent();
                    }
                    // isDesktop is true only when the pending entry has a non-empty effective user
                    // agent equal to getUserAgentString(1); with no pending entry it is false.
                    boolean isDesktop = !TextUtils.isEmpty(desktopMatch)
                        && desktopMatch.equals(LinkTarget.getUserAgentString(1));
                    // offerFeeds returns false when nothing could be offered, and the user is then
                    // told no summary was found.
                    boolean offered = TopBar.offerFeeds(helper, tab, targetUrl, data, feeds, isDesktop);
                    if (!offered) {
                        TopBar.showSummaryNotFound(helper);
                    }
                } else {
                    LinkTarget pendingEntry = tab.content.pendingEntry;
                    String desktopMatch = null;
                    if (pendingEntry != null) {
                        desktopMatch = pendingEntry.getEffectiveUserAgent();
                    }
                    boolean isDesktop = !TextUtils.isEmpty(desktopMatch)
                        && desktopMatch.equals(LinkTarget.getUserAgentString(1));
                    // A page already loaded with that user agent has nothing more to find, so the
                    // not-found message is shown right away.
                    if (isDesktop) {
                        TopBar.showSummaryNotFound(helper);
                    } else {
                        String[] columns = TopicsStore.FEED_COLUMNS;
                        TopicsStore store = TopicsStoreHolder.instance;
                        String userAgent = LinkTarget.getUserAgentString(1);
                        // Otherwise the page is fetched again with the getUserAgentString(1)
                        // agent, and ImageLoadCallback kind 0 offers whatever feeds that fetch
                        // returns.
                        CallableTask task = new CallableTask(targetUrl, userAgent);
                        store.elementCache.submit(task)
                            .then(new ImageLoadCallback(this, targetUrl, data, 0));
                    }
                }
                return;
            }
            case 1: {
                // Unboxing needs a non-null Boolean; the checkbox and the label are set from the
                // same value, so they always agree.
                Boolean enabled = (Boolean) value;
                ((CheckBox) localView).setChecked(enabled.booleanValue());
                ((TextView) localOwner).setText(enabled.booleanValue()
                    ? R.string.geolocation_access_enabled : R.string.geolocation_access_disabled);
                return;
            }
            case 2: {
                Boolean allowed = (Boolean) value;
                // localView is the origin string this handler was created with in the default
                // branch.
                SiteSetting setting = new SiteSetting((String) localView, allowed);
                // The owner is the kind 3 handler, whose owner is the adapter receiving the rows.
                ValueHandler holder = (ValueHandler) localOwner;
                ItemListAdapter adapter = (ItemListAdapter) holder.owner;
                adapter.items.add(setting);
                // The list refreshes after each answer, because getAllowed replies come one at a
                // time.
                adapter.notifyDataSetChanged();
                return;
            }
            default: {
                Set origins = (Set) value;
                // Each origin gets its own query; an empty set adds no rows.
                for (String origin : (Set<String>) origins) {
                    ((GeolocationPermissions) localView).getAllowed(
                        origin, new ValueHandler(this, 2, origin));
                }
                return;
            }
        }
    }

    /**
     * Builds the kind 1 geolocation-status handler: the CheckBox is kept in view and the label in
     * owner, as case 1 expects.
     */
    public ValueHandler(CheckBox checkBox, TextView textView) {
        kind = 1;
        view = checkBox;
        owner = textView;
    }
}
