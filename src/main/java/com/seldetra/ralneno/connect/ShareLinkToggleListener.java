package com.seldetra.ralneno.connect;

import android.widget.CompoundButton;

/**
 * Attaching the link reserves room for the shortened URL, so the count is redone.
 */
final class ShareLinkToggleListener implements CompoundButton.OnCheckedChangeListener {
	final ConnectShareActivity activity;

	ShareLinkToggleListener(final ConnectShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
		ConnectShareActivity.updateCount(activity);
	}
}
