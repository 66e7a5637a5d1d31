/*
 * Keeps a toolbar item's enabled flag in step with a checkbox. Each change writes CB_ENABLED into
 * the item's JSON, then runs the given task.
 */
package app.actionable;

import android.widget.CompoundButton;

import app.ui.TaskRunner;

public final class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
	public final TaskRunner action;
	public final ToolbarButtonItem item;

	public CheckBoxListener(ToolbarButtonItem item, TaskRunner action) {
		this.item = item;
		this.action = action;
	}

	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		this.item.data.putBoolean("CB_ENABLED", checked);
		// Runs after the write, so the task sees the new flag.
		this.action.run();
	}
}
