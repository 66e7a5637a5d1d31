/*
 * Closes the save screen on a click; the page is not saved and the quietly toggle is not stored.
 */
package com.seldetra.ralneno.connect;

import android.view.View;

final class SaveCancelClickListener implements View.OnClickListener {
	final ConnectSaveActivity activity;

	SaveCancelClickListener(final ConnectSaveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.finish();
	}
}
