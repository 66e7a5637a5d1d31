/*
 * List adapter for the custom button settings screen. Rows come straight from the owner fragment's
 * buttons list, and position doubles as the item id. Each row shows the item's icon and label and
 * an enabled check box. The grip handle starts a drag through TouchListener. During a drag,
 * dragFromIndex and dragToIndex steer which rows get a drop highlight.
 */
package app.actionable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.browser2.OptionsFragment;
import app.feed.TextBindCallback;
import app.json.JsonObject;
import app.ui.TaskRunner;
import app.util.ViewUtils;
import app.util.ViewUtils2;

import com.seldetra.ralneno.FilteredImageView;

import jp.co.garlerio.android.ralneno.R;

public final class CustomButtonAdapter extends BaseAdapter {
	public final CustomButtonListFragment owner;
	/**
	 * -99 matches no row position, so no row is highlighted while no drag is in progress.
	 */
	public int dragFromIndex = -99;
	public int dragToIndex = -99;

	public CustomButtonAdapter(CustomButtonListFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.buttons.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.buttons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and then passed back through getView, so binding happens in one
		// place only.
		if(convertView == null) {
			convertView = OptionsFragment.appState.inflate(R.layout.custom_button_list_row, parent);
			return getView(position, convertView, parent);
		}
		bindRow(convertView, position);
		View grip = convertView.findViewById(R.id.grip);
		// A new listener is attached on every bind, so a recycled row always carries its current
		// position.
		grip.setOnTouchListener(new TouchListener(this, position));
		return convertView;
	}

	public void bindRow(final View row, final int position) {
		FrameLayout frame = (FrameLayout)row.findViewById(R.id.icon_frame);
		TextView labelView = (TextView)row.findViewById(R.id.name);
		CheckBox checkBox = (CheckBox)row.findViewById(R.id.check);

		ToolbarButtonItem b = (ToolbarButtonItem)owner.buttons.get(position);
		// This task is given to the check box listener along with the item.
		TaskRunner refreshTask = new TaskRunner(19, this);
		boolean isTabBar = b.isTabBar();
		ViewInflater inf = b.action;
		JsonObject json = b.data;

		frame.setVisibility(isTabBar ? View.INVISIBLE : View.VISIBLE);
		inf.loadLabel(json, false).then(new TextBindCallback(labelView, 1));
		checkBox.setVisibility(b.isTabBar() ? View.GONE : View.VISIBLE);

		row.setFocusable(b.isTabBar());

		FilteredImageView iv = (FilteredImageView)inf.createButton(json, frame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).second;
		iv.setDefaultColorFilterFromAttr(0);
		iv.setAlpha(0.54f);
		if(!b.isTabBar()) {
			//CheckBoxを復元する
			checkBox.setOnCheckedChangeListener(null);
			// The listener is removed first, so restoring a recycled row's state does not fire the
			// previous item's listener; CB_ENABLED defaults to true.
			checkBox.setChecked(ViewUtils.getBoolean(json, "CB_ENABLED", true));
			checkBox.setOnCheckedChangeListener(new CheckBoxListener(b, refreshTask));
		}

		//ドラッグでD&D中に上下につかえた時に表示する色変更
		if(position == dragFromIndex) {
			// The dragged row itself keeps whatever background it already has.
			return;
		}else if(position == dragToIndex) {
			// Example: dragging from row 2 to row 5 gives row 5 the top marker; dragging from 5 to
			// 2 gives row 2 the bottom marker.
			row.setBackgroundResource(position > dragFromIndex ? R.drawable.layer_bookmark_drop_top : R.drawable.layer_bookmark_drop_bottom);
			return;
		}else if(dragToIndex != dragFromIndex && position == dragToIndex - 1 && position < dragFromIndex) {
			// Also marks the row just before the target when moving upward; from 5 to 2, row 1
			// gets the top marker.
			row.setBackgroundResource(R.drawable.layer_bookmark_drop_top);
			return;
		}else if(dragToIndex != dragFromIndex && position == dragToIndex + 1 && position > dragFromIndex) {
			// From 2 to 5, row 6 gets the bottom marker as well.
			row.setBackgroundResource(R.drawable.layer_bookmark_drop_bottom);
			return;
		}
		// Every other row's background is cleared, because recycled rows may still carry an
		// earlier marker.
		ViewUtils2.setBackgroundCompat(row, null);
	}
}
