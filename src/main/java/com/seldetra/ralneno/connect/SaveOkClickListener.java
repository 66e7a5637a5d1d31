/*
 * Handles OK in the save dialog. The title is read from titleEdit at click time, so the text sent
 * is whatever the user typed last.
 */
package com.seldetra.ralneno.connect;

import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import app.browser2.AppSettings;

/**
 * Remembers the quietly choice, saves the page under the typed title and closes the dialog.
 */
final class SaveOkClickListener implements View.OnClickListener {
	final ConnectSaveActivity activity;
	final EditText titleEdit;
	final ToggleButton quietlyToggle;

	SaveOkClickListener(final ConnectSaveActivity activity, final EditText titleEdit, final ToggleButton quietlyToggle) {
		this.activity = activity;
		this.titleEdit = titleEdit;
		this.quietlyToggle = quietlyToggle;
	}

	@Override
	public void onClick(final View v) {
		AppSettings.instance.connectSaveQuietly.set(quietlyToggle.isChecked());
		// No completion callback is passed, so the screen closes at once; SaveQuietlyTask instead
		// passes activity::finish and waits for the server.
		ConnectManager.getInstance().sendPage("save", titleEdit.getText().toString(), null);
		activity.finish();
	}
}
