/*
 * Handles long presses on the tab list, opening the fragment's entry menu for a child row and
 * ignoring group headers.
 */
package app.minetra;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import app.chrome.TaskRunner;

public final class ChildLongClickListener implements AdapterView.OnItemLongClickListener {
    public final TabListView list;
    public final TabListAdapter adapter;

    public ChildLongClickListener(TabListView list, TabListAdapter adapter) {
        this.list = list;
        this.adapter = adapter;
    }

    @Override
    public final boolean onItemLongClick(
            AdapterView<?> adapterView, View view, int position, long id) {
        TabListView list = this.list;
        // The flat position counts both headers and children, so it is converted to a packed
        // position; type 1 marks a child row.
        long pos = list.getExpandableListPosition(position);
        int type = ExpandableListView.getPackedPositionType(pos);
        int child = ExpandableListView.getPackedPositionChild(pos);
        int group = ExpandableListView.getPackedPositionGroup(pos);
        if (type == 1) {
            TabEntry tabEntry = (TabEntry) adapter.getChild(group, child);
            if (tabEntry != null) {
                // Passed to showEntryMenu along with the entry; MineTraFragment hands it to its
                // delete item.
                TaskRunner runner = new TaskRunner(11, this);
                list.fragment.showEntryMenu(tabEntry, runner);
                return true;
            }
        }
        // Group headers and rows without an entry return false, so the press is not consumed.
        return false;
    }
}
