/*
 * Closes the read-later screen on a click and sends nothing; app picks made earlier stay stored.
 */
package com.seldetra.ralneno.connect;

import android.view.View;

final class LaterCancelClickListener implements View.OnClickListener {
	final ConnectLaterActivity activity;

	LaterCancelClickListener(final ConnectLaterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.finish();
	}
}
