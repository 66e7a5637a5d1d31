/*
 * Lists the contents of one bookmark group as rows of a list view. reload runs load, which empties
 * items and refills it by waiting on database tasks, then notifies the view. getView then binds
 * each row from the node at that position. One group, matched by its uuid, gets four fixed rows
 * before its children. Item ids are plain positions, so they change whenever the list is rebuilt.
 */
package app.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.browser2.SimpleFragment;
import com.seldetra.ralneno.FilteredImageView;

import java.util.ArrayList;
import java.util.Collection;

import jp.co.garlerio.android.ralneno.R;

public final class GroupListAdapter2 extends BaseListAdapter {
    public final BookmarkGroup group;
    /**
     * Raw list filled only by load; getView casts every element to BookmarkNode, so anything added
     * here must be one.
     */
    public final ArrayList items = new ArrayList();

    public GroupListAdapter2(BookmarkGroup bookmarkGroup) {
        this.group = bookmarkGroup;
    }

    @Override // app.bookmark.BaseListAdapter
    public final void load() {
        ArrayList arrayList = this.items;
        // Cleared first so that a repeated reload replaces the rows instead of appending a second
        // copy.
        arrayList.clear();
        BookmarkGroup bookmarkGroup = this.group;
        // The fixed rows are, in order: the work tray, PseudoLabel(0), the node loaded by kind
        // 10, and PseudoLabel(1). Each await blocks the calling thread until its result is ready.
        if ("{00000000-0000-0000-2000-000000000001}".equals(bookmarkGroup.uuid)) {
            BookmarkRepository bookmarkStore = AppDatabases.database;
            arrayList.add((BookmarkNode) bookmarkStore.loadWorkTrayAsync().get());
            arrayList.add(new PseudoLabel(0));
            arrayList.add((BookmarkNode) bookmarkStore.executor.submit(new BookmarkDataLoader(bookmarkStore, 10)).get());
            arrayList.add(new PseudoLabel(1));
        }
        // Children always come after any fixed rows; for the matching group with three children
        // the list holds seven entries (4 + 3).
        arrayList.addAll((Collection) bookmarkGroup.getChildren().get());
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
        // Reuses the recycled row when the list view supplies one and inflates a new row only
        // otherwise.
        View row = view == null ? SimpleFragment.appState.inflate(R.layout.fenrirfs_in_group_list_row, viewGroup) : view;
        BookmarkNode bookmarkNode = (BookmarkNode) this.items.get(position);
        ((TextView) row.findViewById(R.id.title)).setText(bookmarkNode.onFinish());
        FilteredImageView filteredImageView = (FilteredImageView) row.findViewById(R.id.icon);
        ((TextView) row.findViewById(R.id.count)).setText("");
        if (bookmarkNode instanceof BookmarkGroup) {
            ((BookmarkGroup) bookmarkNode).bindImage(filteredImageView, null);
        } else if (bookmarkNode instanceof LabelItem) {
            LabelItem labelItem = (LabelItem) bookmarkNode;
            labelItem.bindImage(filteredImageView, null);
            // Waits for the label's child query during the bind and counts the result; a label
            // with no children keeps the empty count text.
            int size = ((ArrayList) labelItem.queryChildren().get()).size();
            if (size > 0) {
                ((TextView) row.findViewById(R.id.count)).setText(String.valueOf(size));
            }
        }
        return row;
    }
}
