/*
 * Expandable list for a TabListFragment that owns its adapter and click listeners.
 */
package app.minetra;

import android.content.Context;
import android.widget.ExpandableListView;

public final class TabListView extends ExpandableListView {
    public final TabListFragment fragment;
    public TabListAdapter adapter;

    public TabListView(TabListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * Each call builds a new adapter, which discards earlier groups and filtering, rebinds both
     * listeners to it and expands the first group.
     */
    public final void initialize() {
        TabListAdapter tabListAdapter = new TabListAdapter(this);
        this.setAdapter(tabListAdapter);
        this.adapter = tabListAdapter;
        this.setOnChildClickListener(new ChildClickListener(this, tabListAdapter));
        this.setOnItemLongClickListener(new ChildLongClickListener(this, tabListAdapter));
        this.expandGroup(0);
    }
}
