/*
 * Supplies the rows of the folder edit list from the current folder's children, binding each row's
 * icon, title, selection checkbox, folder arrow and drag grip. refresh must run before anything
 * shows, because items starts empty and only refresh loads the children and the sort mode. During
 * a drag, dragFrom and dragTo hold the dragged and hovered positions, and bindView draws drop
 * layers around the target row. Each grip's DragTouchListener receives this adapter, so it can
 * move those fields.
 */
package app.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.browser2.AppSettings;
import app.browser2.BaseActivity;
import android.util.LruCache;
import app.util.ViewUtils2;

import com.seldetra.ralneno.FilteredImageView;
import com.seldetra.ralneno.bookmark.FolderEditActivity;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

public final class FolderEditListAdapter extends BaseAdapter {

    public FolderEditListAdapter(FolderEditActivity activity) {
        super();
        this.items = new ArrayList();
        // Both set to -99 means no drag is in progress: no position matches, so bindView clears
        // the background of every row.
        this.dragFrom = -99;
        this.dragTo = -99;
        // Passed to each item's bindImage; it holds at most 16 entries across all rows.
        this.iconCache = new LruCache(16);
        this.activity = activity;
    }

    public final void bindView(View view, int position) {
        BookmarkNode item = (BookmarkNode) this.items.get(position);
        View arrow = view.findViewById(R.id.arrow);
        int arrowVisibility;
        if ((item instanceof BookmarkFolder)) {
            arrowVisibility = 0;
        }
        else {
            arrowVisibility = 8;
        }

        arrow.setVisibility(arrowVisibility);
        arrow.setOnClickListener(new EditLaunchClickListener(item, 2));
        CheckBox check = (CheckBox) view.findViewById(R.id.check);
        FolderEditActivity activity = this.activity;
        int checkVisibility;
        // Permanent items get an INVISIBLE checkbox, which keeps its space in the layout but
        // cannot be ticked.
        if (item.permanent.booleanValue()) {
            checkVisibility = 4;
        }
        else {
            checkVisibility = 0;
        }

        check.setVisibility(checkVisibility);
        // The tick mirrors the activity's selectedItems, so a recycled row shows the state of its
        // new item.
        check.setChecked(activity.selectedItems.contains(item));
        item.bindImage(((FilteredImageView) view.findViewById(R.id.icon)), this.iconCache);
        ((TextView) view.findViewById(R.id.title)).setText(item.onFinish());
        int from = this.dragFrom;
        // The dragged row's own background is left as it is. With dragFrom 2 and dragTo 5, row 5
        // gets the drop_top layer and row 6 drop_bottom. With dragFrom 5 and dragTo 2, row 2 gets
        // drop_bottom and row 1 drop_top. Every other row is cleared, which removes markers left
        // on recycled views.
        if (position != from) {
            int to = this.dragTo;
            if (position == to) {
                view.setBackgroundResource(position > from ? R.drawable.layer_bookmark_drop_top : R.drawable.layer_bookmark_drop_bottom);
            }
            else if (to != from && position == to - 1 && position < from) {
                view.setBackgroundResource(R.drawable.layer_bookmark_drop_top);
            }
            else if (to != from && position == to + 1 && position > from) {
                view.setBackgroundResource(R.drawable.layer_bookmark_drop_bottom);
            }
            else {
                ViewUtils2.setBackgroundCompat(view, null);
            }
        }

        View grip = view.findViewById(R.id.grip);
        int gripVisibility = 0;
        // The grip shows only when the folder sort setting is MANUAL and the item is not
        // permanent.
        if (!this.manualSort || (((BookmarkNode) this.items.get(position)).permanent.booleanValue())) {
            gripVisibility = 8;
        }

        grip.setVisibility(gripVisibility);
        // A new touch listener is created on each bind, so it carries this row's current position
        // and view.
        grip.setOnTouchListener(new DragTouchListener(this, position, view, 1));
    }

    public final void refresh() {
        this.items = this.activity.folder.getChildren();
        // The sort mode is read again on each refresh, so a settings change takes effect at the
        // next refresh.
        this.manualSort = "MANUAL".equals(AppSettings.instance.folderSortBy.get());
        AppSettings.instance.folderSortBy.get();
        this.notifyDataSetChanged();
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
        // The position doubles as the id, so an item's id changes whenever rows move.
        return (((long) position));
    }

    @Override  // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. bindView then sets
            // visibility, text and check state again on every view.
            convertView = BaseActivity.appState.inflate(R.layout.folder_edit_list_row, parent);
        }

        this.bindView(convertView, position);
        return convertView;
    }

    public boolean manualSort;
    public ArrayList items;
    public final FolderEditActivity activity;
    public int dragFrom;
    public int dragTo;
    public final LruCache iconCache;
}
