/*
 * Fills a ListView with one card per entry of items, followed by a progress row while hasFooter is
 * set. reload turns the footer on, redraws, and queues a topics sync on the topic manager's feed
 * executor; its outcome passes through FeedLoadCallback into an AsyncTask2 whose ResultDispatcher
 * is where items and loader are replaced. Cards and the footer are two separate view types, so
 * recycled rows never cross over. Each card caches its header views in its tag and is filled by
 * its TopicSource with loader and host.
 */
package app.aboutblank;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.async.AsyncTask2;
import app.chrome.OverlayHost;
import app.feed.FeedHolder;
import app.feed.FeedLoadCallback;
import app.feed.TopicManager;
import app.feed.TopicSource;
import app.feed.TopicsSyncTask;
import app.json.JsonObject;
import app.util.AppInfo;

import com.seldetra.ralneno.tab.ResultDispatcher;

import java.util.ArrayList;

/**
 * One card per enabled hot-topic source on the new-tab page. items holds the sources and loader
 * the feed they are bound from; both come in together through ResultDispatcher kind 14. While a
 * load runs, a progress row follows the cards.
 */
public final class AboutBlankAdapter extends BaseAdapter {

    public final OverlayHost host;
    public ArrayList items = new ArrayList();
    public JsonObject loader;
    public boolean hasFooter;

    public AboutBlankAdapter(OverlayHost host) {
        this.host = host;
    }

    /**
     * Reads the feed on the topics queue; FeedLoadCallback hands the enabled sources and the feed
     * to this adapter.
     */
    public final void reload() {
        // The footer is switched on before any work is queued, so the progress row appears at
        // once.
        hasFooter = true;
        notifyDataSetChanged();
        TopicManager manager = FeedHolder.instance;
        // The dispatcher is attached before the work starts, so it is in place whenever result
        // completes.
        AsyncTask2 result = new AsyncTask2();
        result.then(new ResultDispatcher(14, this));
        // The same executor and result are handed to FeedLoadCallback, which carries the sync's
        // outcome on to result.
        manager.feedExecutor.submit(new TopicsSyncTask(manager, 1))
                .then(new FeedLoadCallback(manager, manager.feedExecutor, result));
    }

    @Override
    public final int getCount() {
        // Example: three sources with a load running give four rows, cards at positions 0 to 2 and
        // the footer at 3.
        return items.size() + (hasFooter ? 1 : 0);
    }

    @Override
    public final Object getItem(int position) {
        // The footer position has no item and returns null.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Keeping two types stops ListView from passing a footer FrameLayout as convertView for a
        // card, which the LinearLayout cast below relies on.
        return position < items.size() ? 0 : 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position >= items.size()) {
            // The footer never changes, so a recycled one is returned unchanged.
            if (convertView != null) return convertView;
            FrameLayout footer = new FrameLayout(AppInfo.appContext);
            footer.addView(new ProgressBar(AppInfo.appContext),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return footer;
        }
        // Child 0 of the card is the header; TopicSource renders the entries after it.
        LinearLayout card = (LinearLayout) convertView;
        if (card == null) {
            card = new LinearLayout(AppInfo.appContext);
            card.setOrientation(LinearLayout.VERTICAL);
            FrameLayout header = new FrameLayout(AppInfo.appContext);
            FrameLayout imageContainer = new FrameLayout(AppInfo.appContext);
            ImageView image = new ImageView(AppInfo.appContext);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // -1 is MATCH_PARENT and -2 WRAP_CONTENT; the image row is a fixed 48dp high.
            imageContainer.addView(image, -1, AppInfo.dpToPx(48));
            header.addView(imageContainer, -1, -2);
            TextView title = new TextView(AppInfo.appContext);
            title.setPadding(AppInfo.dpToPx(8), 0, AppInfo.dpToPx(8), 0);
            header.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
            card.addView(header, -1, -2);
            // The tag caches the four header views so a recycled card skips rebuilding them; their
            // order must match the parts indices read below.
            card.setTag(new View[]{header, imageContainer, image, title});
        }
        View[] parts = (View[]) card.getTag();
        ((TopicSource) items.get(position)).bindView(card, (ViewGroup) parts[0], (ViewGroup) parts[1],
                (ImageView) parts[2], (TextView) parts[3], loader, host, true, null);
        return card;
    }
}
