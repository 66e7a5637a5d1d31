/*
 * Lists downloads in an expandable list backed by DownloadListAdapter, with child-click and
 * context-menu handlers. The list is kept in step with the download service through a listener
 * that onCreate registers on the binder of DownloadApp.downloadConnection and onDestroy
 * unregisters. An options menu offers clearing the list, with a checkbox in the confirmation
 * dialog.
 */
package com.seldetra.ralneno.download;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import app.browser2.BaseActivity;
import com.seldetra.ralneno.downloadservice.DownloadListener;

import jp.co.garlerio.android.ralneno.R;

/**
 * ダウンロード一覧
 */
public class DownloadActivity extends BaseActivity {
	/** サービスが更新されたとき */
	private DownloadListener downloadListener = new DownloadListUpdater(this);

	/**
	 * Null until onCreate gets past the startMainIfMissing check.
	 */
	DownloadListAdapter adapter;

	/** <code>dayLimits</code>に日付が属する文字列のIDを返す日付の境目の日を格納した配列 */
	static final int[] dayLimits = new int[] { 0, 1, 2, 7, Integer.MAX_VALUE };

	/** <code>dayLimits</code>それぞれに対応する文字列IDを格納した配列 */
	static final int[] dateLabels = new int[] { R.string.today,
			R.string.yesterday, R.string.last_7_days, R.string.older };

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Finishing here skips the layout, adapter and listener registration, yet onDestroy still
		// tries to unregister; its catch swallows any failure from that.
		if (appState.startMainIfMissing()) {
			finish();
			return;
		}

		setContentView(R.layout.download_activity);

		final ExpandableListView downloadList = (ExpandableListView) findViewById(R.id.download_list);

		adapter = new DownloadListAdapter(this);
		downloadList.setAdapter(adapter);

		downloadList.setOnChildClickListener(new DownloadChildClickListener(this));

		downloadList.setOnCreateContextMenuListener(new DownloadContextMenuListener(this));

		// 一番上のグループを開いておく
		downloadList.expandGroup(0);

		// Listener登録
		final DownloadServiceConnection service = DownloadApp.downloadConnection;
		final DownloadListener listener = this.downloadListener;
		try {
			// Any exception, including a NullPointerException when the connection or its binder is
			// not set, is swallowed: the screen still opens, but DownloadListUpdater then gets no
			// callbacks.
			service.binder.registerListener(listener);
		} catch (final Exception e) {
			// 登録に失敗しても無視する
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);

		super.getMenuInflater().inflate(R.menu.download_activity_menu, menu);

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Listener解除
		final DownloadServiceConnection service = DownloadApp.downloadConnection;
		final DownloadListener listener = this.downloadListener;
		try {
			// Unregisters the same DownloadListUpdater instance held in the field; errors are
			// ignored, as with registration.
			service.binder.unregisterListener(listener);
		} catch (final Exception e) {
			// 解除に失敗しても無視する
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		case R.id.clear_list: {
			// Layout inflate
			final View view = appState
					.inflate2(R.layout.download_clear_list_dialog);
			final CheckBox deleteFileCheck = (CheckBox) view
					.findViewById(R.id.delete_file_check);

			// Cancel has no handler. OK hands the checkbox to ClearListClickListener, so the
			// listener can see whether delete_file_check is ticked when it is clicked.
			new AlertDialog.Builder(this)
					.setTitle(android.R.string.dialog_alert_title)
					.setView(view)
					.setPositiveButton(android.R.string.ok,
							new ClearListClickListener(this, deleteFileCheck))
					.setNegativeButton(android.R.string.cancel, null).show();
		}
			break;
		default:
			// Items other than clear_list go to the base class, and its result is returned.
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}
}
