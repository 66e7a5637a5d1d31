package com.seldetra.ralneno.connect;

import android.widget.CompoundButton;

/**
 * Stores the pick of a share app. OK needs at least one app picked (linkEnabled) and the text
 * within the smallest limit of the picked apps.
 */
final class ShareSelectionListener implements CompoundButton.OnCheckedChangeListener {
	final ConnectShareActivity activity;

	ShareSelectionListener(final ConnectShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
		ConnectManager.getInstance().setEnabled((String) button.getTag(), isChecked);
		refresh();
	}

	final void refresh() {
		activity.linkEnabled = ConnectManager.getInstance().enabledApps("share").length() > 0;
		ConnectShareActivity.updateCount(activity);
	}
}
