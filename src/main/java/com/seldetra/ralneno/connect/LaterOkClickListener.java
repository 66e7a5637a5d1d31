package com.seldetra.ralneno.connect;

import android.view.View;
import android.widget.ToggleButton;

import app.browser2.AppSettings;

/**
 * Remembers the quietly choice, keeps the page for later under title and closes the dialog.
 */
final class LaterOkClickListener implements View.OnClickListener {
	final ConnectLaterActivity activity;
	final ToggleButton quietlyToggle;
	final String title;

	LaterOkClickListener(final ConnectLaterActivity activity, final ToggleButton quietlyToggle, final String title) {
		this.activity = activity;
		this.quietlyToggle = quietlyToggle;
		this.title = title;
	}

	@Override
	public void onClick(final View v) {
		AppSettings.instance.connectLaterQuietly.set(quietlyToggle.isChecked());
		ConnectManager.getInstance().sendPage("later", title, null);
		activity.finish();
	}
}
