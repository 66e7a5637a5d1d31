/*
 * Downloads one element on a background thread and copies its state into the element, the service
 * and a notification. onPreExecute, on the main thread, retains the service, marks the element
 * running and posts an ongoing notification with an indeterminate bar. doInBackground streams the
 * HTTP body into element.path and publishes whole-percent steps, and onProgressUpdate moves the
 * bar. finish is reached from either onPostExecute or onCancelled; it stores the end status,
 * replaces the notification and releases the service. Every later notification reuses the builder
 * made in onPreExecute, so that step must run first.
 */
package com.seldetra.ralneno.downloadservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;

import com.seldetra.ralneno.download.DownloadActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.garlerio.android.ralneno.R;

/**
 * 一つの要素をダウンロードするタスク. The file is written to the element's path while a progress
 * notification shows; the end status goes to the element, the database and the notification.
 * The service is retained while the task runs.
 */
final class DownloadTask extends AsyncTask<Void, Integer, DownloadStatus> {
	/**
	 * Notification channel id. On Android 8.0 and later the channel is created with low
	 * importance, so progress updates make no sound.
	 */
	static final String CHANNEL_ID = "download";

	final DownloadElement element;
	final DownloadService service;
	final String userAgent;
	final String acceptLanguage;
	final String cookie;
	/**
	 * Created in onPreExecute and reused for every later notification of this task.
	 */
	NotificationCompat.Builder builder;

	DownloadTask(final DownloadElement element, final DownloadService service,
			final String userAgent, final String acceptLanguage, final String cookie) {
		this.element = element;
		this.service = service;
		this.userAgent = userAgent;
		this.acceptLanguage = acceptLanguage;
		this.cookie = cookie;
	}

	/** Each element has its own notification, keyed by its row id. */
	final int notificationId() {
		// Example: row id 42 gives notification id 42, while every element without a row id shares
		// id 0.
		return element.id == null ? 0 : element.id.intValue();
	}

	@Override
	protected void onPreExecute() {
		// Balanced by the release at the end of finish, which keeps the service alive while the
		// download runs.
		service.retain();
		// Reset so that a retried element starts its bar from zero.
		element.progress = 0;
		DownloadElement.setStatus(element, service, DownloadStatus.STATUS_RUNNING);

		final NotificationManager manager = DownloadElement.getNotificationManager(element);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					service.getString(R.string.download), NotificationManager.IMPORTANCE_LOW));
		}
		final Intent listIntent = new Intent(service, DownloadActivity.class);
		// The PendingIntent request code is the notification id, so with FLAG_UPDATE_CURRENT each
		// element's tap intent stays separate.
		builder = new NotificationCompat.Builder(service, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(element.getFileName())
				.setContentText(service.getString(R.string.downloading))
				.setContentIntent(PendingIntent.getActivity(service, notificationId(), listIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.setOngoing(true)
				.setOnlyAlertOnce(true)
				.setProgress(100, 0, true);
		manager.notify(notificationId(), builder.build());
	}

	@Override
	protected DownloadStatus doInBackground(final Void... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(element.url).openConnection();
			// Each header is set only when it has a value; a null or empty value leaves
			// HttpURLConnection's default.
			if (!TextUtils.isEmpty(userAgent)) {
				connection.setRequestProperty("User-Agent", userAgent);
			}
			if (!TextUtils.isEmpty(acceptLanguage)) {
				connection.setRequestProperty("Accept-Language", acceptLanguage);
			}
			if (!TextUtils.isEmpty(cookie)) {
				connection.setRequestProperty("Cookie", cookie);
			}
			// Any response code other than 200 counts as a failure, and no file is created,
			// because the file is opened only after this check.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return DownloadStatus.STATUS_UNKNOWN_ERROR;
			}
			// -1 when the server sends no length; progress then stays indeterminate.
			final long length = connection.getContentLength();
			final File file = new File(element.path);
			// Missing parent directories are created first; if that does not work, the
			// FileOutputStream below throws an IOException, which gives STATUS_UNKNOWN_ERROR.
			final File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			final InputStream in = connection.getInputStream();
			final OutputStream out = new FileOutputStream(file);
			try {
				final byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = 0;
				int read;
				while ((read = in.read(buffer)) != -1) {
					// Cancellation is checked once per buffer, after each read; the partly written
					// file stays at element.path.
					if (isCancelled()) {
						return DownloadStatus.STATUS_CANCELED;
					}
					out.write(buffer, 0, read);
					done += read;
					if (length > 0) {
						// Example: 2500 of 10000 bytes gives 25. A value is published only when
						// the whole percent changes, so the main thread gets at most about 100
						// updates.
						final int percent = (int) (done * 100 / length);
						if (percent != lastPercent) {
							lastPercent = percent;
							publishProgress(percent);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return DownloadStatus.STATUS_SUCCESS;
		} catch (final IOException e) {
			// An I/O error after a cancel, for example from an interrupted read, is reported as
			// canceled and not as failed.
			return isCancelled() ? DownloadStatus.STATUS_CANCELED : DownloadStatus.STATUS_UNKNOWN_ERROR;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(final Integer... values) {
		element.progress = values[0];
		DownloadElement.setStatus(element, service, DownloadStatus.STATUS_RUNNING);
		// The first published percent turns the indeterminate bar into a determinate 0 to 100 bar.
		builder.setProgress(100, element.progress, false);
		DownloadElement.getNotificationManager(element).notify(notificationId(), builder.build());
	}

	@Override
	protected void onPostExecute(final DownloadStatus status) {
		finish(status);
	}

	@Override
	protected void onCancelled(final DownloadStatus status) {
		// After a cancel, AsyncTask calls this instead of onPostExecute, whatever doInBackground
		// returned, so the end status is always canceled.
		finish(DownloadStatus.STATUS_CANCELED);
	}

	/**
	 * Records the end status. An element removed from the list meanwhile (id cleared) is not written
	 * back, and its notification is dropped.
	 */
	final void finish(final DownloadStatus status) {
		final int id = notificationId();
		DownloadElement.clearTask(element);
		DownloadElement.setStatus(element, service, status);
		final NotificationManager manager = DownloadElement.getNotificationManager(element);
		// When the database is closed, the write is also skipped and the notification is only
		// removed.
		if (element.id == null || !service.database.isOpen()) {
			manager.cancel(id);
		} else {
			element.save(service);
			// A finished file opens from the notification; any other end opens the list.
			Intent intent = element.getOpenIntent();
			if (intent == null) {
				intent = new Intent(service, DownloadActivity.class);
			}
			final PendingIntent pending = PendingIntent.getActivity(service, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// Reuses the progress builder: the done icon replaces the download icon, the bar is
			// removed, and the notification can now be swiped away and clears itself on tap.
			final Notification notification = builder
					.setSmallIcon(android.R.drawable.stat_sys_download_done)
					.setOngoing(false)
					.setAutoCancel(true)
					.setProgress(0, 0, false)
					.build();
			// On success the size shown is read from the file on disk, not from the bytes counted
			// during the download.
			final String text = status == DownloadStatus.STATUS_SUCCESS
					? service.getString(R.string.complete_, Formatter.formatFileSize(service, new File(element.path).length()))
					: service.getString(status == DownloadStatus.STATUS_CANCELED ? R.string.canceled : R.string.failed);
			DownloadElement.setLatestEventInfo(notification, service, element.getFileName(), text, pending);
			manager.notify(id, notification);
		}
		// Reached on both branches, so every retain in onPreExecute is matched.
		service.release();
	}
}
