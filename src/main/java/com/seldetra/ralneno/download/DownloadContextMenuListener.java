/*
 * Builds the long-press menu for a download row and carries out the chosen item.
 * onCreateContextMenu stores the pressed element in a field and hooks every item to this listener,
 * so onMenuItemClick acts on the element stored by the latest menu build. Open and retry work
 * without the service binding; cancel, remove and delete go through DownloadBinder. retry is
 * static so that DownloadChildClickListener's retry dialog can use it too.
 */
package com.seldetra.ralneno.download;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ExpandableListView;

import com.seldetra.ralneno.downloadservice.DownloadBinder;
import com.seldetra.ralneno.downloadservice.DownloadElement;
import com.seldetra.ralneno.downloadservice.DownloadExtra;
import com.seldetra.ralneno.downloadservice.DownloadService;
import com.seldetra.ralneno.downloadservice.DownloadStatus;

import java.util.Locale;

import app.util.AppInfo;
import jp.co.garlerio.android.ralneno.R;

/**
 * 要素のコンテキストメニュー: open (finished), cancel (pending or running), retry (ended), remove
 * from the list, delete the file. The menu's items come back here with the element pressed.
 */
final class DownloadContextMenuListener implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
	final DownloadActivity activity;
	/**
	 * Replaced on each menu build for a child row and null until the first one.
	 */
	DownloadElement element;

	DownloadContextMenuListener(final DownloadActivity activity) {
		this.activity = activity;
	}

	/** Downloads element again through the service, with the app's user agent and its cookies. */
	static void retry(final Activity activity, final DownloadElement element) {
		final Intent intent = new Intent(activity, DownloadService.class);
		intent.putExtra(DownloadExtra.DOWNLOAD_RETRY_ELEMENT.name(), element);
		intent.putExtra(DownloadExtra.DOWNLOAD_USER_AGENT.name(), AppInfo.getUserAgent());
		// Taken from the device's current locale as a language tag such as en-US.
		intent.putExtra(DownloadExtra.DOWNLOAD_ACCEPT_LANGUAGE.name(), Locale.getDefault().toLanguageTag());
		// Cookies are read for the element's own URL when the retry starts, so the new request
		// carries the current cookies for that site.
		intent.putExtra(DownloadExtra.DOWNLOAD_COOKIE.name(), CookieManager.getInstance().getCookie(element.url));
		activity.startService(intent);
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		final long packed = ((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition;
		// Group headers have no menu.
		if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			return;
		}
		element = activity.adapter.getChild(ExpandableListView.getPackedPositionGroup(packed),
				ExpandableListView.getPackedPositionChild(packed));
		activity.getMenuInflater().inflate(R.menu.download_list_context, menu);
		menu.setHeaderTitle(element.getFileName());
		final DownloadStatus status = element.status;
		// Retry shows for every status that is not pending or running, success included, so a
		// finished file can be downloaded again.
		final boolean active = status == DownloadStatus.STATUS_PENDING || status == DownloadStatus.STATUS_RUNNING;
		menu.findItem(R.id.open).setVisible(status == DownloadStatus.STATUS_SUCCESS);
		menu.findItem(R.id.cancel).setVisible(active);
		menu.findItem(R.id.retry).setVisible(!active);
		// The inflated items have no click listener of their own, so each is routed here, where
		// the stored element is used.
		for (int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setOnMenuItemClickListener(this);
		}
	}

	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		final DownloadBinder binder = DownloadApp.downloadConnection.binder;
		final int id = item.getItemId();
		if (id == R.id.open) {
			element.open();
		} else if (id == R.id.retry) {
			retry(activity, element);
		} else if (binder == null) {
			return false;
		} else if (id == R.id.cancel) {
			binder.cancel(element);
		} else if (id == R.id.remove_from_list) {
			binder.remove(element, false);
		} else if (id == R.id.delete_file) {
			binder.remove(element, true);
		} else {
			return false;
		}
		return true;
	}
}
