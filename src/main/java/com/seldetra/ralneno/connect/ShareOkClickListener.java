package com.seldetra.ralneno.connect;

import android.view.View;

import app.util.RequestParams;

/**
 * Shares the text, with the page's URL when the link is attached, to the picked apps and closes
 * the dialog.
 */
final class ShareOkClickListener implements View.OnClickListener {
	final ConnectShareActivity activity;

	ShareOkClickListener(final ConnectShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		final RequestParams params = new RequestParams();
		params.put("text", activity.textEdit.getText().toString());
		if (activity.linkToggle.isChecked()) {
			params.put("url", ConnectManager.getPageUrl());
		}
		ConnectManager.getInstance().send("share", params, null);
		activity.finish();
	}
}
