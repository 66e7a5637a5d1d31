/*
 * Records each save app's on or off state in ConnectManager when its box changes, then recomputes
 * OK from both the title field and the enabled save apps. SaveTitleWatcher applies the same test
 * on text edits, and SaveWebAppsLoader calls refresh once the rows are filled.
 */
package com.seldetra.ralneno.connect;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * Stores the pick of a save app. OK needs a title and at least one picked app.
 */
final class SaveSelectionListener implements CompoundButton.OnCheckedChangeListener {
	final ConnectSaveActivity activity;
	final View okButton;
	final EditText titleEdit;

	SaveSelectionListener(final ConnectSaveActivity activity, final View okButton, final EditText titleEdit) {
		this.activity = activity;
		this.okButton = okButton;
		this.titleEdit = titleEdit;
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
		ConnectManager.getInstance().setEnabled((String) button.getTag(), isChecked);
		refresh();
	}

	final void refresh() {
		okButton.setEnabled(!TextUtils.isEmpty(titleEdit.getText())
				&& ConnectManager.getInstance().enabledApps("save").length() > 0);
	}
}
