/*
 * Represents one download: its file path, source URL, MIME type, status, timestamp and progress.
 * It is stored as a row of the elements table through statements prepared by DownloadService and
 * cached in that service's elementCache. It crosses process boundaries as a Parcelable, renders
 * itself into a list row with bindView, builds an intent to open the finished file, and drives a
 * DownloadTask that start creates and cancelTask cancels. setStatus changes the status and
 * broadcasts onElementChanged to the registered listeners, while save and remove keep the
 * database, the cache and the id in step.
 */
package com.seldetra.ralneno.downloadservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.AppInfo;
import dbutil.CursorReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.co.garlerio.android.ralneno.R;

/**
 * ダウンロードした要素を表すクラス.
 */
public class DownloadElement implements android.os.Parcelable {
	/**
	 * A null status means PENDING; any other string must be an exact DownloadStatus name, or
	 * valueOf throws IllegalArgumentException.
	 */
	DownloadElement(final Context context, final Long id,
			final String path, final String url, final String mimeType,
			final String status, final Long downloadTime) {
		this.context = context;
		this.id = id;
		this.path = path;
		this.url = url;
		this.mimeType = mimeType;
		this.status = status == null ? DownloadStatus.STATUS_PENDING
				: DownloadStatus.valueOf(status);
		this.downloadTime = downloadTime;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. context and task are not
	 * parceled, so both stay null here, and context must be set before bindView or open is used on
	 * such a copy.
	 */
	private DownloadElement(final Parcel in) {
		id = in.readLong();
		path = in.readString();
		url = in.readString();
		mimeType = in.readString();
		status = DownloadStatus.valueOf(in.readString());
		downloadTime = in.readLong();
		progress = in.readInt();
	}

	public static final Parcelable.Creator<DownloadElement> CREATOR = new Parcelable.Creator<DownloadElement>() {
		@Override
		public DownloadElement createFromParcel(final Parcel in) {
			return new DownloadElement(in);
		}

		@Override
		public DownloadElement[] newArray(final int size) {
			return new DownloadElement[size];
		}
	};

	static void setLatestEventInfo(final Notification notification,
			final Context context, final CharSequence title,
			final CharSequence text, final PendingIntent intent) {
		// The title and text go where Notification.Builder keeps them, and the click intent
		// replaces the old one.
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		notification.contentIntent = intent;
	}

	/** ステータスを変更し, Listener へ通知する */
	static void setStatus(final DownloadElement element,
			final DownloadService service, final DownloadStatus status) {
		element.status = status;
		// beginBroadcast returns the listener count, and the loop walks the indices from count-1
		// down to 0; a RemoteException from one listener is printed without stopping the rest.
		// finishBroadcast must follow before another broadcast can begin.
		int i = service.callbacks.beginBroadcast();
		while (i > 0) {
			i--;
			try {
				service.callbacks.getBroadcastItem(i).onElementChanged(element);
			} catch (final RemoteException e) {
				e.printStackTrace();
			}
		}
		service.callbacks.finishBroadcast();
	}

	static NotificationManager getNotificationManager(
			final DownloadElement element) {
		return (NotificationManager) element.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** TODO: オブジェクトから開くのか、もしくは普通に開くのか選択させる */
	final Intent getOpenIntent() {
		// Yields null unless the status is SUCCESS and the file still exists.
		// FLAG_ACTIVITY_NEW_TASK is needed because context may be the DownloadService, which is
		// not an activity.
		File downloadedFile = null;
		if (status == DownloadStatus.STATUS_SUCCESS) {
			downloadedFile = new File(path);
		}

		Intent queryIntent = null;
		if (downloadedFile != null && downloadedFile.exists()) {
			queryIntent = new Intent(Intent.ACTION_VIEW);
			queryIntent.setDataAndType(Uri.fromFile(downloadedFile), mimeType);
			queryIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return queryIntent;
	}

	/**
	 * Drops the task reference and always returns null.
	 */
	static DownloadTask clearTask(final DownloadElement element) {
		element.task = null;
		return null;
	}

	/**
	 * @param convertView
	 *            ダウンロード詳細一覧に表示されるView
	 * @return 値を設定したView
	 */
	public final View bindView(View convertView) {
		// アイコン
		final ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

		{
			// Asks which activities view a file-scheme URI of this MIME type; the first match's
			// icon is used, or a generic file icon when there is none.
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromParts("file", "", null), mimeType);
			final PackageManager manager = context.getPackageManager();
			final List<ResolveInfo> infoList = manager.queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (infoList.isEmpty()) {
				icon.setImageResource(R.drawable.ic_download_misc_file_type);
			} else {
				final ResolveInfo info = infoList.get(0);
				icon.setImageDrawable(info.activityInfo.loadIcon(manager));
			}
		}

		// ファイル名
		final TextView filename = (TextView) convertView
				.findViewById(R.id.filename);
		filename.setText(getFileName());
		// ホスト
		final TextView host = (TextView) convertView.findViewById(R.id.host);
		host.setText(Uri.parse(url).getHost());
		// ステータス/容量
		final TextView status = (TextView) convertView.findViewById(R.id.status);

		// 時刻
		final TextView datetime = (TextView) convertView.findViewById(R.id.time);
		// Status and time are hidden while the download is running or pending; the switch below
		// fills them for other states.
		status.setVisibility(this.status == DownloadStatus.STATUS_RUNNING
				|| this.status == DownloadStatus.STATUS_PENDING ? View.GONE
				: View.VISIBLE);
		datetime.setVisibility(this.status == DownloadStatus.STATUS_RUNNING
				|| this.status == DownloadStatus.STATUS_PENDING ? View.GONE
				: View.VISIBLE);

		// プログレスバー
		final ProgressBar progressBar = (ProgressBar) convertView
				.findViewById(R.id.progress);

		// Rows are recycled, so every branch sets the progress bar's visibility. Progress 0 shows
		// an indeterminate bar and 40 shows a bar at 40. Any state other than SUCCESS, CANCELED,
		// RUNNING or PENDING is shown as failed.
		switch (this.status) {
		case STATUS_SUCCESS:
			// The size is read from the file on disk each time the row is bound; it is not stored.
			status.setText(context.getString(R.string.complete_,
					Formatter.formatFileSize(context,
							new File(path).length())));
			datetime.setText(SimpleDateFormat.getInstance().format(
					new Date(downloadTime)));
			progressBar.setVisibility(View.GONE);
			break;
		case STATUS_CANCELED:
			status.setText(R.string.canceled);
			datetime.setText(SimpleDateFormat.getInstance().format(
					new Date(downloadTime)));
			progressBar.setVisibility(View.GONE);
			break;
		case STATUS_RUNNING:
		case STATUS_PENDING:
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);
			progressBar.setIndeterminate(progress == 0);
			break;
		default:
			status.setText(R.string.failed);
			datetime.setText(SimpleDateFormat.getInstance().format(
					new Date(downloadTime)));
			progressBar.setVisibility(View.GONE);
			break;
		}

		return convertView;
	}

	/** When the element was last saved, in milliseconds. */
	public final long getDownloadTime() {
		return this.downloadTime;
	}

	public final String getFileName() {
		// Returns the last path segment, so a path ending in /docs/a.pdf gives a.pdf; a null path,
		// as after remove deletes the file, gives <Unknown>.
		return this.path == null ? "<Unknown>" : new File(this.path).getName();
	}

	/**
	 * Stamps the current time, then inserts a row when id is null and updates the existing row
	 * otherwise. Values bind in the column order of the statements compiled in
	 * DownloadService.onCreate, with id last for the update. Only an insert adds the element to
	 * elementCache, under its new row id.
	 */
	final void save(final DownloadService service) {
		this.downloadTime = System.currentTimeMillis();

		Long id = this.id;

		final String path = this.path;
		final String url = this.url;
		final String mimeType = this.mimeType;
		final String status = this.status.name();
		final Long downloadTime = this.downloadTime;

		CursorReader stmt;
		if (id == null) {
			stmt = new CursorReader(
					service.insertStatement);
			stmt.bindValue(path);
			stmt.bindValue(url);
			stmt.bindValue(mimeType);
			stmt.bindValue(status);
			stmt.bindValue(downloadTime);
			id = stmt.executeInsert();
			service.elementCache.put(id, this);
		} else {
			stmt = new CursorReader(
					service.updateStatement);
			stmt.bindValue(path);
			stmt.bindValue(url);
			stmt.bindValue(mimeType);
			stmt.bindValue(status);
			stmt.bindValue(downloadTime);
			stmt.bindValue(id);
			stmt.executeUpdate();
		}

		// Keeps the insert's row id, so later saves update the same row.
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// id and downloadTime are unboxed here, so both must be non-null before parceling; the
		// order must match the Parcel constructor.
		dest.writeLong(this.id);
		dest.writeString(this.path);
		dest.writeString(this.url);
		dest.writeString(this.mimeType);
		dest.writeString(this.status.name());
		dest.writeLong(this.downloadTime);
		dest.writeInt(this.progress);
	}

	final void start(final DownloadService service, final String userAgent,
			final String acceptLanguage, final String cookie) {
		// The task is given this element and the service; the field keeps it until clearTask or a
		// later start replaces it.
		this.task = new DownloadTask(this, service, userAgent, acceptLanguage,
				cookie);
		this.task.execute();
	}

	/** DLステータス */
	public DownloadStatus status;

	/**
	 * Absolute file path; set to null when remove deletes the file.
	 */
	String path;

	/** ダウンロード時の時刻 */
	private Long downloadTime;

	/** id(なければnull) */
	public Long id;

	public String url;

	String mimeType;

	/** 進捗率 */
	int progress = 0;

	/**
	 * Used for the package manager, strings, notifications and starting activities; null on
	 * elements rebuilt from a Parcel.
	 */
	public Context context;

	/** 実行中のダウンロードタスク */
	DownloadTask task;

	/**
	 * @param deleteFile
	 *            実ファイルを削除するかどうか
	 */
	final void remove(final DownloadService service, final boolean deleteFile) {
		// The task is cancelled before the row is deleted. Clearing id means a later save inserts
		// a fresh row instead of updating the deleted one.
		this.cancelTask();

		{
			// DB
			if (this.id != null) {
				final long destId = this.id;
				final CursorReader stmt = new CursorReader(
						service.deleteStatement);
				stmt.bindValue(Long.valueOf(destId));
				stmt.executeUpdate();
				// キャッシュからも消す
				if (service.elementCache.get(destId) != null) {
					service.elementCache.remove(destId);
				}
				this.id = null;
			}
		}
		{
			// 実ファイル
			if (deleteFile && this.path != null) {
				new File(this.path).delete();
				this.path = null;
			}
		}
	}

	public final void open() {
		// TODO: オブジェクトから開くのか、もしくは普通に開くのか選択させる
		final Intent openIntent = this.getOpenIntent();
		// Does nothing when there is no openable file; a toast reports that no app handles the
		// MIME type.
		if (openIntent != null) {
			try {
				context.startActivity(openIntent);
			} catch (final ActivityNotFoundException e) {
				AppInfo.showToast(R.string.application_for_this_file_doesnt_exist, false);
			}
		}
	}

	final void cancelTask() {
		if (this.task != null) {
			// cancel(true) allows a running task to be interrupted; the task field is left set.
			this.task.cancel(true);
		}
	}
}
