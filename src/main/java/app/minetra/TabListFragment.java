/*
 * Base fragment for a searchable, date-grouped tab list. createView builds a TabListView, and
 * onStart rebuilds its adapter so the data is reloaded each time the fragment starts. Subclasses
 * supply the typed child arrays, opening an entry, loading an index range and the entry menu.
 * dateLabels gives four group titles, and dateThresholds holds one more value than there are
 * labels.
 */
package app.minetra;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

import app.chrome.TaskRunner;
import app.async.AsyncTask2;
import app.search.SearchFragment;

import jp.co.garlerio.android.ralneno.R;

public abstract class TabListFragment<T extends TabEntry> extends SearchFragment {
    public TabListView listView;
    public static final int[] dateLabels;
    public static final int[] dateThresholds;

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        TabListView tabListView = this.listView;
        // The adapter is detached and its field cleared so onSearchClosed skips filtering once the
        // view is gone.
        tabListView.setAdapter((ExpandableListAdapter) null);
        tabListView.adapter = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Initialising here after createView has already done so means the first start builds and
        // loads the adapter twice.
        this.listView.initialize();
    }

    @Override
    public final boolean isSearchEnabled() {
        return false;
    }

    /**
     * listView is null until onCreateView runs, and its adapter is null once the view is destroyed.
     * The filter is reapplied with the current query, and the first group is reopened.
     */
    @Override
    public final void onSearchClosed() {
        TabListAdapter tabListAdapter;
        TabListView tabListView = this.listView;
        if (tabListView != null) {
            if ((tabListAdapter = tabListView.adapter) != null) {
                tabListAdapter.applyFilter();
                tabListAdapter.notifyDataSetChanged();
                this.listView.expandGroup(0);
            }
        }
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.listView = new TabListView(this,layoutInflater.getContext());
        // The list is usable as soon as it is returned, before onStart rebuilds it.
        this.listView.initialize();
        return this.listView;
    }

    public abstract TabEntry[] createChildArray(int count);

    public abstract void openEntry(TabEntry entry);

    public abstract AsyncTask2 loadEntries(int from, int to);

    public abstract void showEntryMenu(TabEntry entry, final TaskRunner callback);

    static {
        dateLabels = new int[]{
                R.string.today,R.string.yesterday,R.string.last_7_days,R.string.older};
        dateThresholds = new int[]{0,1,2,7,Integer.MAX_VALUE};
    }
}
