/*
 * Starts a drag for one row of the custom button list. On touch down it inflates and binds a fresh
 * copy of the row as the drag image and stores the row's position as both drag source and drag
 * target in the adapter. It then starts the list's drag and notifies the adapter.
 */
package app.actionable;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.browser2.OptionsFragment;
import app.settings2.DelegatingAdapter;

import jp.co.garlerio.android.ralneno.R;

public final class TouchListener implements View.OnTouchListener {
	public final int position;
	public final CustomButtonAdapter owner;

	public TouchListener(CustomButtonAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		// Start dragging a copy of the row on touch down
		if (event.getActionMasked() == 0) {
			// A new row view is used rather than the touched one, so the list's own row is left
			// untouched during the drag.
			View row = OptionsFragment.appState.inflate2(R.layout.custom_button_list_row);
			CustomButtonAdapter adapter = this.owner;
			adapter.bindRow(row, this.position);
			// Full width (-1) and wrap-content height (-2).
			row.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
			row.setBackgroundResource(R.color.white_secondary);
			// Source and target both start at this row until the drag moves.
			adapter.dragFromIndex = this.position;
			adapter.dragToIndex = this.position;
			CustomButtonListFragment fragment = adapter.owner;
			fragment.listView.startDrag(fragment.h(), this.position, row, new DelegatingAdapter(17, this));
			adapter.notifyDataSetChanged();
		}

		// Returns false on every event, so the touch is never consumed here.
		return false;
	}
}
