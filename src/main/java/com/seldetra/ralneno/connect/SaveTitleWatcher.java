/*
 * Checks the save dialog's OK again after each edit of the title, using the same test as
 * SaveSelectionListener.refresh but with the edited text s instead of reading titleEdit.
 */
package com.seldetra.ralneno.connect;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * An empty title disables OK; a title enables it when a save app is picked.
 */
final class SaveTitleWatcher implements TextWatcher {
	final ConnectSaveActivity activity;
	final View okButton;
	final EditText titleEdit;

	SaveTitleWatcher(final ConnectSaveActivity activity, final View okButton, final EditText titleEdit) {
		this.activity = activity;
		this.okButton = okButton;
		this.titleEdit = titleEdit;
	}

	/**
	 * Only the settled text matters, so this callback and onTextChanged do nothing.
	 */
	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// For example, clearing the title disables OK even with two save apps enabled, and typing
		// one letter enables it again.
		okButton.setEnabled(!TextUtils.isEmpty(s)
				&& ConnectManager.getInstance().enabledApps("save").length() > 0);
	}
}
