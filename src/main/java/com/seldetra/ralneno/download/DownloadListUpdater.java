package com.seldetra.ralneno.download;

import android.os.Binder;
import android.os.IBinder;

import com.seldetra.ralneno.downloadservice.DownloadElement;
import com.seldetra.ralneno.downloadservice.DownloadListener;

/**
 * サービスの変更を一覧に反映する. A changed list is read again; a changed element only redraws the
 * rows.
 */
final class DownloadListUpdater extends Binder implements DownloadListener {
	final DownloadActivity activity;

	DownloadListUpdater(final DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public void onListChanged() {
		activity.adapter.reload();
	}

	@Override
	public void onElementChanged(final DownloadElement element) {
		activity.adapter.notifyDataSetChanged();
	}
}
