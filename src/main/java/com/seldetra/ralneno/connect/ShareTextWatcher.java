/*
 * Keeps the remaining-character count current by calling ConnectShareActivity.updateCount, the
 * same update that the link toggle and the app selection trigger.
 */
package com.seldetra.ralneno.connect;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recounts the characters left whenever the share text changes.
 */
final class ShareTextWatcher implements TextWatcher {
	final ConnectShareActivity activity;

	ShareTextWatcher(final ConnectShareActivity activity) {
		this.activity = activity;
	}

	/**
	 * Counting needs only the final text, so this callback and onTextChanged are empty.
	 */
	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}

	@Override
	public void afterTextChanged(final Editable s) {
		ConnectShareActivity.updateCount(activity);
	}
}
