/*
 * Closes the share screen on a click and sends nothing; app picks made earlier stay stored.
 */
package com.seldetra.ralneno.connect;

import android.view.View;

final class ShareCancelClickListener implements View.OnClickListener {
	final ConnectShareActivity activity;

	ShareCancelClickListener(final ConnectShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.finish();
	}
}
