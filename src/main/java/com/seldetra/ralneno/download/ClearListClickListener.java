package com.seldetra.ralneno.download;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.seldetra.ralneno.downloadservice.DownloadBinder;

/**
 * 一覧のクリア. Empties the list, deleting the files too when the box is checked at OK time.
 */
final class ClearListClickListener implements DialogInterface.OnClickListener {
	final DownloadActivity activity;
	final CheckBox deleteFileCheck;

	ClearListClickListener(final DownloadActivity activity, final CheckBox deleteFileCheck) {
		this.activity = activity;
		this.deleteFileCheck = deleteFileCheck;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final DownloadBinder binder = DownloadApp.downloadConnection.binder;
		if (binder != null) {
			binder.clearList(deleteFileCheck.isChecked());
		}
	}
}
