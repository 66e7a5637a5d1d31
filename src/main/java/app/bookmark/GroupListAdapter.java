/*
 * Drives two reorderable lists from one class, switching every method on mode. host and items
 * change meaning with the mode: in mode 0 they are the edit activity and a list of nodes, in mode
 * 1 the topic manager and the DraggableListView. DragTouchListener writes dragFrom and dropTarget,
 * and bindView reads them to paint drop markers. Rows get a fresh DragTouchListener on their grip
 * whenever they are shown.
 */
package app.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser2.BaseActivity;
import app.feed.TopicManager;
import app.feed.TopicSource;
import app.util.ViewUtils2;
import app.settings.CheckedChangeListener;
import app.ui.IndexedTask;

import com.seldetra.ralneno.DraggableListView;
import com.seldetra.ralneno.FilteredImageView;
import com.seldetra.ralneno.bookmark.FenrirfsEditInGroupActivity;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

// mode 0 lists the children of a bookmark group, mode 1 lists topic sources
public final class GroupListAdapter extends BaseAdapter {
	public final int mode;
	public final Object host;
	/**
	 * In mode 0 this is the list of nodes, replaced by refresh. In mode 1 it is the
	 * DraggableListView, and rows come from the manager's topics instead.
	 */
	public Object items;
	public int dragFrom;
	public int dropTarget;

	public GroupListAdapter(FenrirfsEditInGroupActivity activity) {
		super();
		mode = 0;
		this.host = activity;
		items = new ArrayList();
		// -99 matches no row, so while no drag runs every row falls to the branch that clears its
		// background.
		this.dragFrom = -99;
		this.dropTarget = -99;
	}

	public GroupListAdapter(TopicManager manager, DraggableListView listView) {
		super();
		mode = 1;
		this.host = manager;
		this.dragFrom = -99;
		this.dropTarget = -99;
		this.items = listView;
	}

	@Override
	public final int getCount() {
		switch(mode) {
			case 0:
				// Stays 0 in mode 0 until refresh loads the children.
				return((ArrayList) this.items).size();
			default:
				return((TopicManager) this.host).topics.size();
		}
	}
	
	@Override
	public final Object getItem(int position) {
		switch(mode) {
			case 0:
				return ((ArrayList) this.items).get(position);
			default:
				return(TopicSource)((TopicManager) this.host).topics.get(position);
		}
	}
	
	@Override
	public final long getItemId(int position) {
		switch(mode) {
			case 0: {
				// Ids are row positions, so they shift when rows are reordered.
				return (long) position;
			}
			default: {
				return (long) position;
			}
		}
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		switch(mode) {
			case 0: {
				View view;
				if (convertView == null) {
					view = BaseActivity.appState.inflate(R.layout.fenrirfs_edit_in_group_list_row, parent);
				} else {
					view = convertView;
				}
				bindView(view, position);
				return view;
			}
			default: {
				View view;
				if (convertView == null) {
					view = TopicManager.settings.inflate(R.layout.topics_source_list_row, parent);
				} else {
					view = convertView;
				}
				bindView(view, position);
				View grip = view.findViewById(R.id.grip);
				// Kind 2 reaches the topic branch of DragTouchListener; mode 0 rows get their grip
				// listener in bindView instead.
				View.OnTouchListener listener = new DragTouchListener(this, position, view, 2);
				grip.setOnTouchListener(listener);
				return view;
			}
		}
	}
	
	public void refresh() {
		FenrirfsEditInGroupActivity activity = (FenrirfsEditInGroupActivity) this.host;
		// Blocks on the children load, then redraws with the new list.
		this.items = (ArrayList<BookmarkNode>) activity.group.getChildren().get();
		this.notifyDataSetChanged();
	}

	public final void bindView(View view, int position) {
		switch(mode) {
			case 0: {
				BookmarkNode data = (BookmarkNode) ((ArrayList) this.items).get(position);
				CheckBox check = view.findViewById(R.id.check);
				// Permanent nodes hide the checkbox here and the grip below, so they can be
				// neither selected nor dragged.
				check.setVisibility(data.permanent.booleanValue() ? CheckBox.INVISIBLE : CheckBox.VISIBLE);
				FenrirfsEditInGroupActivity activity = (FenrirfsEditInGroupActivity) this.host;
				boolean found = activity.selectedItems.contains(data);
				check.setChecked(found);
				FilteredImageView favicon = view.findViewById(R.id.icon);
				View arrow = view.findViewById(R.id.arrow);
				// Groups and labels bind their own image and get an arrow listener of kind 0 or 1
				// respectively.
				if (data instanceof BookmarkGroup) {
					BookmarkGroup group = (BookmarkGroup) data;

					group.bindImage(favicon, null);
					
					View.OnClickListener listener = new EditLaunchClickListener(data, 0);
					arrow.setOnClickListener(listener);
				} else if (data instanceof LabelItem) {
					LabelItem item = (LabelItem) data;
					item.bindImage(favicon, null);
					
					View.OnClickListener listener = new EditLaunchClickListener(data, 1);
					arrow.setOnClickListener(listener);
				}
				// The node's onFinish supplies the shown title.
				String title = data.onFinish();
				TextView titleView = (TextView) view.findViewById(R.id.title);
				titleView.setText(title);

				// The dragged row keeps its background. With dragFrom 2 and dropTarget 5, row 5
				// gets drop_top and row 6 gets drop_bottom. With dragFrom 5 and dropTarget 2, row
				// 2 gets drop_bottom and row 1 gets drop_top. So the marker is drawn on the two
				// rows around the insertion gap, and every other row is cleared.
				int dragFrom1 = this.dragFrom;
				if (position != dragFrom1) {
					int dropTarget1 = this.dropTarget;
					if (position == dropTarget1) {
						int resId = (position > dragFrom1) ? R.drawable.layer_bookmark_drop_top : R.drawable.layer_bookmark_drop_bottom;
						view.setBackgroundResource(resId);
					} else if (dropTarget1 != dragFrom1 && position == dropTarget1 - 1 && position < dragFrom1) {
						view.setBackgroundResource(R.drawable.layer_bookmark_drop_top);
					} else if (dropTarget1 != dragFrom1 && position == dropTarget1 + 1 && position > dragFrom1) {
						view.setBackgroundResource(R.drawable.layer_bookmark_drop_bottom);
					} else {
						ViewUtils2.setBackgroundCompat(view, null);
					}
				}
				View grip = view.findViewById(R.id.grip);
				grip.setVisibility(data.permanent.booleanValue() ? View.GONE : View.VISIBLE);
				View.OnTouchListener touchListener = new DragTouchListener(this, position, view, 0);
				grip.setOnTouchListener(touchListener);
				return;
			}
			default: {
				TopicSource source = (TopicSource)((TopicManager) this.host).topics.get(position);
				int dragFrom2 = this.dragFrom;
				int dropTarget2 = this.dropTarget;
				// Captures this position so the delete button acts on this row.
				IndexedTask deleteAction = new IndexedTask(position, 2, this);
				ImageView imageView = (ImageView) view.findViewById(R.id.icon);
				// Icon order is resource, thumbnail, icon bitmap, placeholder, then the default
				// earth icon.
				if (source.iconRes != 0) {
					imageView.setImageResource(source.iconRes);
				} else if (source.thumbnail != null) {
					imageView.setImageBitmap(source.thumbnail);
				} else if (source.iconBitmap != null) {
					imageView.setImageBitmap(source.iconBitmap);
				} else if (source.placeholderBitmap != null) {
					imageView.setImageBitmap(source.placeholderBitmap);
				} else {
					imageView.setImageResource(R.drawable.ic_earth_24dp);
				}
				TextView textView = (TextView) view.findViewById(R.id.name);
				textView.setText(source.title);
				View deleteButton = view.findViewById(R.id.delete);
				// The delete button shows only while showProgress is set.
				if (source.showProgress) {
					deleteButton.setVisibility(View.VISIBLE);
					View.OnClickListener clickListener = new ActionClickListener(7, deleteAction);
					deleteButton.setOnClickListener(clickListener);
				} else {
					deleteButton.setVisibility(View.GONE);
					deleteButton.setOnClickListener(null);
				}
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
				// Clearing the listener first keeps setChecked on a recycled row from firing the
				// previous source's listener.
				checkBox.setOnCheckedChangeListener(null);
				boolean enabled = source.enabledPref.get();
				checkBox.setChecked(enabled);
				CompoundButton.OnCheckedChangeListener mouseoverAnimationCallback = new CheckedChangeListener(3, source);
				checkBox.setOnCheckedChangeListener(mouseoverAnimationCallback);
				// Same drop-marker rules as mode 0.
				if (position != dragFrom2) {
					if (position == dropTarget2) {
						int resId = (position > dragFrom2) ? R.drawable.layer_bookmark_drop_top : R.drawable.layer_bookmark_drop_bottom;
						view.setBackgroundResource(resId);
					} else if (dropTarget2 != dragFrom2 && position == dropTarget2 - 1 && position < dragFrom2) {
						view.setBackgroundResource(R.drawable.layer_bookmark_drop_top);
					} else if (dropTarget2 != dragFrom2 && position == dropTarget2 + 1 && position > dragFrom2) {
						view.setBackgroundResource(R.drawable.layer_bookmark_drop_bottom);
					} else {
						ViewUtils2.setBackgroundCompat(view, null);
					}
				}
				return;
			}
		}
	}
}
