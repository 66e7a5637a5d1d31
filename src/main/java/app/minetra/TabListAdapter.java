/*
 * Expandable-list adapter that groups tab entries under date labels. childGroups holds every group
 * as a TabEntry array, and labelIds holds the matching index into TabListFragment.dateLabels.
 * applyFilter copies the groups with matching entries into visibleChildren and visibleLabels, and
 * every adapter method reads only these visible lists. The constructor queues a task on
 * WorkerExecutor, so groups arrive after construction and the lists start empty.
 */
package app.minetra;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.seldetra.ralneno.FilteredImageView;

import app.browser2.SimpleFragment;
import app.chrome.TaskRunner;
import app.async.AsyncTask2;
import app.util.AppUtils;
import app.util.WorkerExecutor;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

public final class TabListAdapter extends BaseExpandableListAdapter {
    public final TabListView listView;
    /**
     * Parallel to visibleLabels: position i of each describes the same group.
     */
    public ArrayList visibleChildren  = new ArrayList();
    /**
     * Parallel to labelIds; both describe all groups before filtering.
     */
    public ArrayList childGroups  = new ArrayList();
    public ArrayList visibleLabels = new ArrayList();
    public ArrayList labelIds  = new ArrayList();

    public TabListAdapter(TabListView listView) {
        super();
        this.listView = listView;
        WorkerExecutor.executor.execute(new TaskRunner(12,this));
    }

    /**
     * Matches the fragment's query case-insensitively against title or URL and drops groups left
     * empty, so group positions can shift. Example: groups today {a, b} and older {c} with a query
     * matching only c give visibleChildren [{c}] and visibleLabels [3].
     */
    public final void applyFilter() {
        boolean hasMatches;
        int[] labels = TabListFragment.dateLabels;
        ArrayList<TabEntry[]> filteredGroups = new ArrayList<>(4);
        ArrayList<Integer> filteredLabels = new ArrayList<>();
        for (int i = 0; i < this.childGroups.size(); ++i) {
            boolean matches;
            TabEntry[] entries = (TabEntry[])this.childGroups.get(i);
            TabListFragment<?> tabListFragment = this.listView.fragment;
            ArrayList<TabEntry> matching = new ArrayList<>();
            int index = 0;
            int count = entries.length;
            while (index < count) {
                matches = false;
                TabEntry tabEntry = entries[index];
                int[] innerLabels = TabListFragment.dateLabels;
                if (AppUtils.containsIgnoreCase(tabEntry.title,tabListFragment.queryText) || AppUtils.containsIgnoreCase(tabEntry.url,tabListFragment.queryText))
                    matches = true;
                if (matches)
                    matching.add(tabEntry);
                ++index;
            }
            entries = null;
            if (matching.size() > 0) {
                // Built by the fragment so the array has the subclass's type, such as ClosedTab[].
                entries = tabListFragment.createChildArray(matching.size());
                for (int j = 0; j < matching.size(); ++j) {
                    entries[j] = matching.get(j);
                }
            }
            hasMatches = entries != null && entries.length > 0;
            if (!hasMatches) continue;
            filteredGroups.add(entries);
            filteredLabels.add((Integer)this.labelIds.get(i));
        }
        // The lists are replaced rather than changed, and the caller must then call
        // notifyDataSetChanged, as onSearchClosed does.
        this.visibleChildren = filteredGroups;
        this.visibleLabels = filteredLabels;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Positions index the filtered lists; a position beyond them throws.
        return ((TabEntry[]) this.visibleChildren.get(groupPosition))[childPosition];
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which fits hasStableIds returning false.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        if (view == null) {
            int[] labels = TabListFragment.dateLabels;
            view = SimpleFragment.appState.inflate(R.layout.history_list_row,viewGroup);
        }
        TabEntry tabEntry = ((TabEntry[])
                this.visibleChildren.get(groupPosition))[childPosition];
        ((TextView) view.findViewById(R.id.name)).setText(tabEntry.getDisplayTitle());
        ((TextView) view.findViewById(R.id.url)).setText(tabEntry.url);
        // With no key and no cache the placeholder is always shown first; the kind-0 callback then
        // gets the entry from this task and asks it for its favicon.
        TabEntry.loadFavicon((FilteredImageView) view.findViewById(R.id.favicon),
                new AsyncTask2(tabEntry),null,null);
        return view;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Positions past the end report zero children instead of throwing.
        return groupPosition < this.visibleChildren.size() ? ((TabEntry[]) this.visibleChildren.get(groupPosition)).length : 0;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        int labelIndex = ((Integer) this.visibleLabels.get(groupPosition)).intValue();
        // Returns the string resource id, not the text.
        return TabListFragment.dateLabels[labelIndex];
    }

    @Override
    public final int getGroupCount() {
        return this.visibleChildren.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            int[] labels = TabListFragment.dateLabels;
            view = SimpleFragment.appState.inflate(android.R.layout.simple_expandable_list_item_1,viewGroup);
        }
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(TabListFragment.dateLabels[((Integer)
                        this.visibleLabels.get(groupPosition)).intValue()]);
        return view;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
