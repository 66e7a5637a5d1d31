/*
 * Adapter for the attach-label dialog. Each row is a label, and its checkbox shows whether the
 * chosen bookmarks carry that label. The constructor builds the list and waits on each database
 * query with get(): first the work tray, then the label from BookmarkDataLoader kind 10, then the
 * list from kind 0. items, checkStates and selectionStates are parallel lists indexed by row
 * position. checkStates keeps the state computed at start. selectionStates holds the current
 * choice, which AttachRowClickListener changes before calling updateCheckIcon().
 */
package app.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldetra.ralneno.FilteredImageView;

import app.autofill.CallableTask;
import app.browser2.BaseActivity;
import app.threads.SerialQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import jp.co.garlerio.android.ralneno.R;

public final class AttachLabelAdapter
        extends BaseAdapter {
    public final ArrayList items
            = new ArrayList();
    public final ArrayList checkStates
            = new ArrayList();
    public final ArrayList selectionStates
            = new ArrayList();
    /**
     * The BookmarkEntry set whose shared labels are computed. The constructor reads it but never
     * changes it.
     */
    public final HashSet entries;

    public AttachLabelAdapter(HashSet a) {
        this.entries = a;
        BookmarkRepository b = AppDatabases.database;
        LabelItem trayItem = (LabelItem)b.loadWorkTrayAsync().get();
        this.items.add(trayItem);
        SerialQueue taskExecutor = b.executor;
        LabelItem rootLabel = (LabelItem)taskExecutor.submit(new BookmarkDataLoader(b, 10)).get();
        this.items.add(rootLabel);
        Collection list = (Collection)taskExecutor.submit(new BookmarkDataLoader(b, 0)).get();
        this.items.addAll(list);
        int size = this.items.size();
        // Example with three entries: a label on two of them ends with commonCount 2 and state
        // null; on all three it becomes TRUE; on none it stays FALSE. With an empty set the inner
        // loop never runs, so every label starts FALSE.
        for(int i = 0; i < size; ++i) {
            int commonCount = 0;
            Object object = this.items.get(i);
            BookmarkNode label = (LabelItem)object;
            Boolean state = Boolean.FALSE;
            // TRUE when every entry has the label, null when only some do
            for(Object object1: a) {
                BookmarkEntry entry = (BookmarkEntry)object1;
                BookmarkRepository entryStore = AppDatabases.database;
                // One query per label-entry pair returns the entry's label map, and its keys are
                // matched against the label's remoteId. Ten labels and five entries make fifty
                // queries.
                HashMap itemMap = (HashMap)entryStore.executor.submit(new CallableTask(entryStore, 3, entry)).get();
                if(itemMap.keySet().contains(label.remoteId)) {
                    ++commonCount;
                    state = null;
                }
                if(commonCount == a.size()) {
                    state = Boolean.TRUE;
                }
            }
            // Both lists get the same starting state so a row can later tell whether its label
            // began as mixed.
            this.checkStates.add(state);
            this.selectionStates.add(state);
        }
    }

    @Override  // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override  // android.widget.Adapter
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override  // android.widget.Adapter
    public final long getItemId(int position) {
        return (long)position;
    }

    @Override  // android.widget.Adapter
    public final View getView(int id, View view, ViewGroup parent) {
        if(view == null) {
            view = BaseActivity.appState.inflate(R.layout.fenrirfs_edit_in_label_attach_list_row, parent);
        }
        BookmarkNode obj = (LabelItem)this.items.get(id);
        FilteredImageView filteredImageView = (FilteredImageView)view.findViewById(R.id.icon);
        obj.bindImage(filteredImageView, null);
        ((TextView)view.findViewById(R.id.title)).setText(obj.onFinish());
        FilteredImageView filteredImageView2 = (FilteredImageView)view.findViewById(R.id.check);
        this.updateCheckIcon(id, filteredImageView2);
        // The listener is created at each bind so it captures this row's position and its check
        // view.
        view.setOnClickListener(new AttachRowClickListener(this, id, filteredImageView2));
        return view;
    }

    /**
     * Maps the tri-state selection to an icon: null is indeterminate, TRUE is checked, FALSE is
     * unchecked.
     */
    public final void updateCheckIcon(int position, FilteredImageView filteredImageView) {
        Boolean state = (Boolean)this.selectionStates.get(position);
        if(state == null) {
            filteredImageView.setImageResource(R.drawable.ic_checkbox_indeterminate_24dp);
            return;
        }
        if(state.booleanValue()) {
            filteredImageView.setImageResource(R.drawable.ic_checkbox_24dp);
            return;
        }
        filteredImageView.setImageResource(R.drawable.ic_checkbox_off_24dp);
    }
}
