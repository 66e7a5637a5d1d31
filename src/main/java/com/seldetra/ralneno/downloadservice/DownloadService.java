/*
 * Runs downloads in a service. onCreate opens the download database and compiles insert, update
 * and delete statements. onStartCommand then either restarts work, retries a parceled element, or
 * starts a new download for a URL and path. readElements keeps one instance per row id in
 * elementCache, so later reads return the same objects that running tasks update. Clients bind to
 * a single DownloadBinder and receive list and element callbacks through callbacks, while retain
 * and release count users and request a stop when the count falls to zero.
 */
package com.seldetra.ralneno.downloadservice;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import app.util.AppInfo;
import dbutil.CursorReader;

import java.io.File;
import java.util.HashMap;

/**
 * ダウンロード機能のみを提供するサービス.
 */
public class DownloadService extends Service {
	/**
	 * Order matters: readElements reads id, path, url, mime_type, status and download_time by
	 * position, in this order.
	 */
	static final String columns[] = { "_id", "path", "url", "mime_type",
			"status", "download_time" };

	/** 使用中の数. 0以下になるとサービスを終了する */
	private Integer activeCount = 0;

	/** activeCountの排他用 */
	private final Object activeCountLock = new Object();

	/**
	 * Created in onCreate, so it posts to the main thread that runs the service callbacks.
	 */
	Handler handler;

	/** ClientへのInterprocess Communication Channel */
	private DownloadBinder binder = new DownloadBinder(this);

	/** 要素のキャッシュ */
	HashMap<Long, DownloadElement> elementCache = new HashMap<Long, DownloadElement>();

	/** 登録されたリスナー */
	RemoteCallbackList<DownloadListener> callbacks = new RemoteCallbackList<DownloadListener>();

	/** SQLite database */
	SQLiteDatabase database;

	SQLiteStatement insertStatement;

	SQLiteStatement deleteStatement;

	SQLiteStatement updateStatement;

	/**
	 * The latest id from onStartCommand. release passes it to stopSelfResult, which stops the
	 * service only if no later start has arrived.
	 */
	private int startId;

	/** キャッシュまたはDBからidに対応する要素を取得する. なければnull */
	static DownloadElement findElement(final DownloadService service,
			final long id) {
		// Checks the cache first, then the database; the result is null unless exactly one row
		// matches.
		DownloadElement element = service.elementCache.get(Long.valueOf(id));
		if (element == null) {
			final CursorReader cursor = new CursorReader(service.database.query(
					"elements", columns, "_id=?",
					new String[] { String.valueOf(id) }, null, null, null));
			final DownloadElement[] elements = service.readElements(cursor);
			cursor.close();
			if (elements.length != 1) {
				return null;
			}
			element = elements[0];
		}
		return element;
	}

	/**
	 * カーソルから要素を読み込む. キャッシュ済の要素はそれを返す
	 * 
	 * @param cursor
	 *            elementsテーブルのカーソル
	 */
	final DownloadElement[] readElements(final CursorReader cursor) {
		// The array is sized from the cursor's row count before reading, one slot per row.
		final DownloadElement[] result = new DownloadElement[((Cursor) cursor.data).getCount()];
		int index = 0;
		while (cursor.moveToNext()) {
			final int index2 = index++;
			final Long id = cursor.getLong();
			final String path = cursor.getString();
			final String url = cursor.getString();
			final String mimeType = cursor.getString();
			String status = cursor.getString();
			final Long downloadTime = cursor.getLong();

			// A cached element is returned as it is, ignoring the row's values, so its in-memory
			// status and progress win over the stored ones.
			DownloadElement element = elementCache.get(id);
			if (element == null) {
				// 実行中のまま残っていたものはエラー扱いにする
				if (DownloadStatus.STATUS_PENDING.name().equals(status)
						|| DownloadStatus.STATUS_RUNNING.name().equals(status)) {
					status = DownloadStatus.STATUS_UNKNOWN_ERROR.name();
				}
				element = new DownloadElement(this, id, path, url, mimeType,
						status, downloadTime);
				elementCache.put(id, element);
			}

			result[index2] = element;
		}
		return result;
	}

	/**
	 * Selects rows stored as PENDING or RUNNING; any of them not already cached come back as
	 * UNKNOWN_ERROR because of readElements.
	 */
	static DownloadElement[] readActiveElements(final DownloadService service) {
		final CursorReader cursor = new CursorReader(service.database.query(
				"elements", columns, "status=? OR status=?", new String[] {
						DownloadStatus.STATUS_PENDING.name(),
						DownloadStatus.STATUS_RUNNING.name() }, null, null,
				null));
		final DownloadElement[] elements = service.readElements(cursor);
		cursor.close();
		return elements;
	}

	static DownloadElement[] readAllElements(final DownloadService service) {
		final CursorReader cursor = new CursorReader(service.database.query(
				"elements", columns, null, null, null, null, null));
		final DownloadElement[] elements = service.readElements(cursor);
		cursor.close();
		return elements;
	}

	/** 使用数を増やす */
	final void retain() {
		synchronized (this.activeCountLock) {
			this.activeCount++;
		}
	}

	final void release() {
		synchronized (this.activeCountLock) {
			this.activeCount--;

			// Example: two retains and two releases take the count from 0 to 2 and back to 0,
			// which requests the stop; a release with no retain takes it below zero and also
			// requests it.
			if (activeCount <= 0) {
				this.stopSelfResult(startId);
			}
		}
	}

	/** listenerに構成の変化を通知する */
	final void notifyListeners() {
		// Same broadcast pattern as DownloadElement.setStatus, sending onListChanged instead.
		int i = this.callbacks.beginBroadcast();
		while (i > 0) {
			i--;
			try {
				callbacks.getBroadcastItem(i).onListChanged();
			} catch (final RemoteException e) {
				e.printStackTrace();
			}
		}
		this.callbacks.finishBroadcast();
	}

	/**
	 * Serviceへバインドします。
	 * 
	 * @return IBinder
	 */
	@Override
	public IBinder onBind(final Intent intent) {
		return this.binder;
	}

	/**
	 * サービス起動時、データベースを開きステートメントを準備する
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		AppInfo.init(this);

		this.handler = new Handler();

		// The statements are compiled once and reused; save and remove bind their values against
		// this placeholder order.
		this.database = new DownloadDatabaseHelper(this).getWritableDatabase();
		this.insertStatement = this.database
				.compileStatement(
						"INSERT INTO elements (path,url,mime_type,status,download_time) VALUES (?,?,?,?,?);");
		this.updateStatement = this
				.database
				.compileStatement(
						"UPDATE elements SET path=?,url=?,mime_type=?,status=?,download_time=? WHERE _id=? ;");
		this.deleteStatement = this.database
				.compileStatement("DELETE FROM elements WHERE _id=? ;");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cleanup is posted to the current thread's handler, so ServiceDestroyTask runs after
		// onDestroy returns.
		new Handler().post(new ServiceDestroyTask(this));
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		this.startId = startId;
		// A null intent is what the system delivers when it restarts a sticky service after
		// killing it; RestartTask is posted to handle that case.
		if (intent == null) {
			this.handler.post(new RestartTask(this));
		} else {
			final String userAgent = intent
					.getStringExtra(DownloadExtra.DOWNLOAD_USER_AGENT.name());
			final String languseAccept = intent
					.getStringExtra(DownloadExtra.DOWNLOAD_ACCEPT_LANGUAGE
							.name());
			final String cookie = intent
					.getStringExtra(DownloadExtra.DOWNLOAD_COOKIE.name());

			final DownloadElement retryElement = intent
					.getParcelableExtra(DownloadExtra.DOWNLOAD_RETRY_ELEMENT
							.name());
			if (retryElement == null) {
				final String url = intent
						.getStringExtra(DownloadExtra.DOWNLOAD_URL.name());
				final String path = intent
						.getStringExtra(DownloadExtra.DOWNLOAD_PATH.name());
				final String mimeType = intent
						.getStringExtra(DownloadExtra.DOWNLOAD_MIMETYPE.name());

				final CursorReader cursor = new CursorReader(
						this.database.query("elements", DownloadService.columns,
								"path=?", new String[] { path }, null, null,
								null));
				final DownloadElement[] existElements = this
						.readElements(cursor);
				cursor.close();
				// Only a single matching row counts. With no row, or with several rows for the
				// path, just the file is deleted and any rows stay.
				final DownloadElement existElement = existElements.length != 1 ? null
						: existElements[0];
				// 既存ファイルを消す
				if (existElement == null) {
					new File(path).delete();
				} else {
					existElement.remove(this, true);
				}

				// A null id and null status make a PENDING element. save inserts and caches it
				// before listeners hear of the new entry and the task starts.
				final DownloadElement element = new DownloadElement(this,
						null, path, url, mimeType, null, null);
				element.save(this);
				this.notifyListeners();
				element.start(this, userAgent, languseAccept, cookie);
			} else {
				// 再試行
				handler.post(new RetryTask(this, retryElement, userAgent,
						languseAccept, cookie));
			}
		}
		// The base implementation sets the restart behaviour, which is normally sticky.
		return super.onStartCommand(intent, flags, startId);
	}
}
