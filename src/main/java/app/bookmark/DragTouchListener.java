/*
 * Starts a drag-to-reorder when a finger goes down on a row's grip. kind picks the list: 0 for
 * bookmark group children, 1 for folder edit rows, and anything else for topic sources. Each
 * branch rebinds the row and inflates a floating copy of it. It then stores the start position as
 * both drag source and drop target on the adapter. Finally it hands the copy to the
 * DraggableListView with a Dispatcher wrapping this listener.
 */
package app.bookmark;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.autofill.Dispatcher;
import app.browser2.BaseActivity;
import app.browser2.NavigationManager;
import app.feed.TopicManager;

import com.seldetra.ralneno.DraggableListView;
import com.seldetra.ralneno.bookmark.FenrirfsEditInGroupActivity;
import com.seldetra.ralneno.bookmark.FolderEditActivity;

import jp.co.garlerio.android.ralneno.R;

public final class DragTouchListener implements View.OnTouchListener {
	public final int kind;
	public final BaseAdapter adapter;
	public final int position;
	public final View view0;

	public DragTouchListener(BaseAdapter adapter, int position, View view0, int kind) {
		this.kind = kind;
		this.adapter = adapter;
		this.position = position;
		this.view0 = view0;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch(kind) {
			case 0: {
				GroupListAdapter self = (GroupListAdapter) adapter;
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					View view1 = view0;
					int position1 = position;
					self.bindView(view1, position1);
					NavigationManager nav = BaseActivity.appState;
					View inflate2 = nav.inflate2(R.layout.fenrirfs_edit_in_group_list_row);
					self.bindView(inflate2, position1);
					// The copy fills the width (-1) and wraps its height (-2), on a highlighted
					// background.
					inflate2.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
					inflate2.setBackgroundResource(R.color.white_secondary);
					// Equal source and target mean bindView draws no drop marker until the list
					// moves the target.
					self.dragFrom = position1;
					self.dropTarget = position1;
					FenrirfsEditInGroupActivity activity = (FenrirfsEditInGroupActivity) self.host;
					DraggableListView listView = activity.listView;
					listView.startDrag(nav.getTopPage(), position1, inflate2, new Dispatcher(7, this));
					// Redraws the rows so they read the new drag state.
					self.notifyDataSetChanged();
				}
				// Returns false, so the event is not consumed and the view's own touch handling
				// still runs.
				return false;
			}
			case 1: {
				FolderEditListAdapter self = (FolderEditListAdapter) adapter;
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					View view1 = view0;
					int position1 = position;
					self.bindView(view1, position1);
					NavigationManager nav = BaseActivity.appState;
					View inflate2 = nav.inflate2(R.layout.folder_edit_list_row);
					self.bindView(inflate2, position1);
					inflate2.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
					inflate2.setBackgroundResource(R.color.white_secondary);
					self.dragFrom = position1;
					// This adapter names its target field dragTo; otherwise the steps match branch
					// 0.
					self.dragTo = position1;
					FolderEditActivity activity = self.activity;
					DraggableListView listView = activity.listView;
					listView.startDrag(nav.getTopPage(), position1, inflate2, new Dispatcher(8, this));
					self.notifyDataSetChanged();
				}
				return false;
			}
			default: {
				GroupListAdapter self = (GroupListAdapter) adapter;
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					View view1 = view0;
					int position1 = position;
					self.bindView(view1, position1);
					NavigationManager nav = TopicManager.settings;
					View inflate2 = nav.inflate2(R.layout.topics_source_list_row);
					self.bindView(inflate2, position1);
					inflate2.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
					inflate2.setBackgroundResource(R.color.white_secondary);
					self.dragFrom = position1;
					self.dropTarget = position1;
					// In topic mode the adapter keeps its list view in items.
					DraggableListView listView = (DraggableListView) self.items;
					listView.startDrag(nav.getTopPage(), position1, inflate2, new Dispatcher(17, this));
					self.notifyDataSetChanged();
				}
				return false;
			}
		}
	}
}
