/*
 * Handles taps on child rows of the tab list by looking the entry up in the adapter's filtered
 * groups and passing it to the fragment's openEntry.
 */
package app.minetra;

import android.view.View;
import android.widget.ExpandableListView;

public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public final TabListView list;
    public final TabListAdapter adapter;

    public ChildClickListener(TabListView list, TabListAdapter adapter) {
        this.list = list;
        this.adapter = adapter;
    }

    @Override
    public final boolean onChildClick(
            ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        TabEntry tabEntry = (TabEntry) this.adapter.getChild(groupPosition, childPosition);
        // Returning false leaves the tap to the list's default handling.
        if (tabEntry == null) {
            return false;
        }
        this.list.fragment.openEntry(tabEntry);
        return true;
    }
}
