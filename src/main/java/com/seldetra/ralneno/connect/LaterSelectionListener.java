/*
 * Records each read-later app's on or off state in ConnectManager when its box changes, using the
 * button's tag as the key. It then enables OK again only while at least one read-later app is
 * enabled.
 */
package com.seldetra.ralneno.connect;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Stores the pick of a read-later app. OK needs at least one picked app.
 */
final class LaterSelectionListener implements CompoundButton.OnCheckedChangeListener {
	final ConnectLaterActivity activity;
	final View okButton;

	LaterSelectionListener(final ConnectLaterActivity activity, final View okButton) {
		this.activity = activity;
		this.okButton = okButton;
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
		ConnectManager.getInstance().setEnabled((String) button.getTag(), isChecked);
		refresh();
	}

	/**
	 * LaterWebAppsLoader also calls this after filling the rows, so OK starts in the right state
	 * before any box is touched.
	 */
	final void refresh() {
		okButton.setEnabled(ConnectManager.getInstance().enabledApps("later").length() > 0);
	}
}
