/*
 * Lists the current tab group's tabs that have a URL, as rows of the
 * usual_sites_edit_dialog_list_row layout showing favicon, title and hidden URL text. The tab list
 * is copied once in the constructor, so later tab changes do not appear until a new adapter is
 * built.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.async.AsyncTask2;
import app.minetra.FaviconCallback;
import app.minetra.FaviconStore;

import com.seldetra.ralneno.FilteredImageView;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

public final class UsualSitesAdapter extends BaseAdapter {

    public final ArrayList<Tab> items;

    public UsualSitesAdapter() {
        this.items = new ArrayList<>();

        for (final Object element : TabManager.instance.currentGroup.tabs) {
            final Tab tab = (Tab) element;
            // New-tab pages and tabs with an empty URL are left out.
            if (!tab.isNewTabPage() && tab.content.url.length() > 0) {
                this.items.add(tab);
            }
        }
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(final int position, final View v, final ViewGroup parent) {
        View view = v;
        if (v == null) {
            // Recycled rows are reused, and only a null view is inflated.
            view = BookmarkItem.inflater.inflate(R.layout.usual_sites_edit_dialog_list_row, parent, false);
        }

        final Tab tab = this.items.get(position);
        final FilteredImageView favicon = (FilteredImageView) view.findViewById(R.id.favicon);
        final String url = tab.content.url;

        final TextView hidden_url_text = (TextView)view.findViewById(R.id.hidden_url_text);
        hidden_url_text.setText(url);

        final AsyncTask2 task = FaviconStore.instance.findByUrl(url);
        
        // The placeholder and zero filter are set before the lookup, so a recycled row does not
        // keep an earlier site's favicon while FaviconCallback is pending.
        favicon.setDefaultColorFilter(0);
        favicon.setImageResource(R.drawable.ic_earth_24dp);
        task.then(new FaviconCallback(hidden_url_text, url, favicon));

        ((TextView)view.findViewById(R.id.text)).setText(tab.getTitleOrUrl());
        return view;
    }
}
