/*
 * Supplies one check box for an action's settings screen, chosen by kind: kind 0 builds a check
 * box for CLOSE_LOCKED_TAB, and any other kind inflates one for PC_KEEP_PANEL_OPENED. Both read
 * their key with false as the default. createView must run before save, because save reads the
 * checkBox field that createView sets, and each createView call replaces that field. onCancel does
 * nothing for either kind.
 */
package app.actionable;

import android.view.View;
import android.widget.CheckBox;

import app.json.JsonObject;
import app.util.AppInfo;
import app.util.ViewUtils;

import jp.co.garlerio.android.ralneno.R;

public final class CheckBoxOption implements ActionEditor {
	private void doNothing() {}
	private void ignore() {}

	public final int kind;
	public CheckBox checkBox;

	public CheckBoxOption(int kind) {
		this.kind = kind;
	}

	@Override
	public View createView(JsonObject json, ActionableFragment fragment) {
		switch(kind) {
			case 0: {
				checkBox = new CheckBox(AppInfo.appContext);
				checkBox.setText(R.string.closed_locked_tabs_too);
				checkBox.setChecked(ViewUtils.getBoolean(json, "CLOSE_LOCKED_TAB", false));
				return checkBox;
			}

			default: {
				CheckBox result = (CheckBox)Actionable.DEFAULT_PANEL.inflate2(R.layout.panel_cell_edit_view_client);
				result.setChecked(ViewUtils.getBoolean(json, "PC_KEEP_PANEL_OPENED", false));
				checkBox = result;
				return checkBox;
			}

		}
	}

	@Override
	public void onCancel() {
		switch(kind) {
			case 0: {
				break;
			}

			default: {
				break;
			}

		}
	}

	@Override
	public void save(JsonObject json) {
		switch(kind) {
			case 0: {
				json.putBoolean("CLOSE_LOCKED_TAB", checkBox.isChecked());
				break;
			}

			default: {
				json.putBoolean("PC_KEEP_PANEL_OPENED", checkBox.isChecked());
				break;
			}

		}
	}
}
