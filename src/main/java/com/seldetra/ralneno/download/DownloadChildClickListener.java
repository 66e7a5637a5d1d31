package com.seldetra.ralneno.download;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;

import com.seldetra.ralneno.downloadservice.DownloadElement;
import com.seldetra.ralneno.downloadservice.DownloadStatus;

import jp.co.garlerio.android.ralneno.R;

/**
 * 要素のタップ. A finished download opens its file; a canceled or failed one asks whether to
 * download it again (the OK of that dialog comes back here).
 */
final class DownloadChildClickListener implements ExpandableListView.OnChildClickListener, DialogInterface.OnClickListener {
	final DownloadActivity activity;
	DownloadElement pending;

	DownloadChildClickListener(final DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {
		final DownloadElement element = activity.adapter.getChild(groupPosition, childPosition);
		switch (element.status) {
		case STATUS_SUCCESS:
			element.open();
			break;
		case STATUS_CANCELED:
		case STATUS_UNKNOWN_ERROR:
			this.pending = element;
			new AlertDialog.Builder(activity)
					.setTitle(element.getFileName())
					.setMessage(element.status == DownloadStatus.STATUS_CANCELED
							? R.string.download_cancelled_do_you_retry
							: R.string.download_not_successful_do_you_retry)
					.setPositiveButton(android.R.string.ok, this)
					.setNegativeButton(android.R.string.cancel, null)
					.show();
			break;
		default:
			// Pending and running downloads have nothing to open yet.
			break;
		}
		return true;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		DownloadContextMenuListener.retry(activity, pending);
	}
}
