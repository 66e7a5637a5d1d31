/*
 * Shows the bookmarks that carry one label, filtered by the fragment's search text and sorted by
 * the stored sort setting. The constructor reads the uuids of the children of the node loaded by
 * kind 10 once, and getView marks a ribbon on entries in that set. load rebuilds items, and
 * getView adds a chip for each label of an entry, waiting on a database task per row. items is
 * null until the first load, so reload must run before the list asks for rows.
 */
package app.bookmark;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.autofill.CallableTask;
import app.browser2.AppSettings;
import app.browser2.SimpleFragment;
import app.search.SearchFragment;
import common.FileNameUtils;
import app.util.AppUtils;
import com.seldetra.ralneno.FilteredImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import jp.co.garlerio.android.ralneno.R;

public final class LabelListAdapter extends BaseListAdapter {
    public final BookmarkListFragment filter;
    /**
     * Read once in the constructor; load does not refresh it.
     */
    public HashSet labelIds;
    public final LabelItem label;
    public ArrayList items;

    public LabelListAdapter(BookmarkListFragment bookmarkListFragment, LabelItem labelItem) {
        this.filter = bookmarkListFragment;
        BookmarkRepository bookmarkStore = AppDatabases.database;
        this.labelIds = ((LabelItem) bookmarkStore.executor.submit(new BookmarkDataLoader(bookmarkStore, 10)).get()).getLabelIds();
        this.label = labelItem;
    }

    @Override // app.bookmark.BaseListAdapter
    public final void load() {
        // Maps the stored sort name to a comparator code; a null comparator leaves the order
        // returned by the child query.
        int sortMode = FileNameUtils.bookmarkSortOf(AppSettings.instance.garlerioFsSortBy.get());
        ArrayList arrayList = (ArrayList) this.label.queryChildren().get();
        BookmarkComparator fromTypeCode = BookmarkNode.fromTypeCode(sortMode);
        if (fromTypeCode != null) {
            Collections.sort(arrayList, fromTypeCode);
        }
        ArrayList arrayList2 = new ArrayList();
        for (int index = 0; index < arrayList.size(); index++) {
            BookmarkEntry bookmarkEntry = (BookmarkEntry) arrayList.get(index);
            int defaultMode = BookmarkListFragment.DEFAULT_MODE;
            SearchFragment searchFragment = this.filter;
            // An empty query keeps every entry; otherwise an entry stays if its title or url
            // contains the text, ignoring case, so "news" keeps a url containing "News".
            if (TextUtils.isEmpty(searchFragment.queryText) || AppUtils.containsIgnoreCase(bookmarkEntry.onFinish(), searchFragment.queryText) || AppUtils.containsIgnoreCase(bookmarkEntry.url, searchFragment.queryText)) {
                arrayList2.add(bookmarkEntry);
            }
        }
        // Replaced by a new list rather than edited in place.
        this.items = arrayList2;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            int defaultMode = BookmarkListFragment.DEFAULT_MODE;
            view = SimpleFragment.appState.inflate(R.layout.fenrirfs_in_label_list_row, viewGroup);
        }
        BookmarkEntry bookmarkEntry = (BookmarkEntry) this.items.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(bookmarkEntry.onFinish());
        bookmarkEntry.bindImage((FilteredImageView) view.findViewById(R.id.icon), null);
        FilteredImageView filteredImageView = (FilteredImageView) view.findViewById(R.id.ribbon);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.labels_container);
        // Chips left by the row's previous entry are removed first, since rows are recycled.
        linearLayout.removeAllViews();
        // Root entries show no ribbon and no chips; 8 and 0 are View.GONE and View.VISIBLE.
        if (bookmarkEntry.isRoot()) {
            filteredImageView.setVisibility(8);
        } else {
            filteredImageView.setVisibility(0);
            if (this.labelIds.contains(bookmarkEntry.uuid)) {
                filteredImageView.setImageResource(R.drawable.ic_bookmark_ribbon_24dp);
                filteredImageView.setDefaultColorFilter(R.color.ribbon_red);
            } else {
                filteredImageView.setImageResource(R.drawable.ic_bookmark_ribbon_off_24dp);
                filteredImageView.setDefaultColorFilter(R.color.ribbon_noitem_color);
            }
            filteredImageView.setOnClickListener(new DialogClickHandler(this, bookmarkEntry, 2, false));
            BookmarkRepository bookmarkStore = AppDatabases.database;
            // Waits for CallableTask kind 3 on this entry and adds a chip for each label in the
            // returned map, except the two fixed uuids.
            for (LabelItem labelItem : (Collection<LabelItem>) ((HashMap) bookmarkStore.executor.submit(new CallableTask(bookmarkStore, 3, bookmarkEntry)).get()).values()) {
                if (!labelItem.uuid.equals("{00000000-0000-0000-3000-000000000002}") && !labelItem.uuid.equals("{00000000-0000-0000-3000-000000000001}")) {
                    labelItem.addChip(linearLayout);
                }
            }
        }
        return view;
    }
}
