/*
 * Runs one of two background jobs chosen by the constructor: mode 0 syncs bookmarks with the
 * remote service for a SyncMode, and mode 1 downloads the terms text into pending. A sync checks
 * the account and compares the server's bookmarks hash with the stored one. It then uploads local
 * JSON, replaces local data with the server's, or merges both against a stored base. Errors set
 * message and return early, and most failure paths after beginSync also call endSync. A completed
 * sync stores the JSON and hash as the next base, records the time and flushes the database.
 */
package app.bookmark;

import android.app.ProgressDialog;
import android.text.TextUtils;

import app.account.PassAccount;
import app.account.PassAccountState;
import app.autofill.BackgroundTask;
import app.autofill.CallableTask;
import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.account.PassResponse;
import common.JsonParser;
import app.json.JsonObject;
import app.json.WriteException;
import app.json.JsonElement;
import app.net.HttpRequest;
import app.util.AppInfo;
import app.util.BasePreference;
import app.util.BooleanPreference;
import app.util.RequestParams;
import app.util.HttpResponse;
import app.util.InstallId;
import app.util.StringPreference;
import app.util.SharedInstances;
import app.util.ViewUtils;

import com.seldetra.ralneno.bookmark.SyncUtils;

import java.io.StringReader;

import jp.co.garlerio.android.ralneno.R;

public abstract class SyncTask3 extends SyncTask2 {
	public final int mode;
	/**
	 * Holds the SyncMode in mode 0 and the fetched terms text in mode 1.
	 */
	public Object pending;

	public SyncTask3() {
		super(R.string.processing_terms_reception);
		mode = 1;
	}

	public SyncTask3(SyncMode syncMode) {
		super(R.string.processing_sync_bookmark);
		mode = 0;
		this.pending = syncMode;
	}

	@Override
	public final void onSuccess() {
		switch (mode) {
			case 0: {
				SyncMode syncMode = (SyncMode) this.pending;
				// Nothing runs unless this shared boolean preference is true.
				if (((BooleanPreference) SharedInstances.instance.host).get()) {
					long now = System.currentTimeMillis();
					AppSettings2 settings = AppSettings.instance;
					BasePreference lastSync = settings.garlerioPassLastTime;
					StringPreference syncedData = settings.garlerioPassLastJson;
					StringPreference syncedHash = settings.garlerioPassLastHash;
					// The stored time is in milliseconds and is 0 if unset. A last sync at 100000
					// and now at 112000 give 12 seconds, so an automatic sync is skipped.
					long elapsedSeconds = (now - lastSync.preferences.getLong(lastSync.key, 0L)) / 1000L;
					// automatic syncs run at most once every 20 seconds
					if (syncMode != SyncMode.AUTO_SYNC || elapsedSeconds >= 20L) {
						PassAccount account = PassAccountState.account;
						PassResponse check;
						if (!account.isLoggedIn()) {
							check = new PassResponse("not logged in");
						} else {
							RequestParams params = new RequestParams();
							params.put("username", account.username);
							params.put("pass", account.password);
							check = PassAccount.post("https://api.bookmark-sync.example/sync/check/", params);
						}
						// A true applyResult counts as failure; clearing check skips the rest.
						if (applyResult(check)) {
							check = null;
						}
						if (check != null) {
							ProgressDialog dialog = SyncTask2.progressDialog;
							if (dialog != null) {
								ViewUtils.post(new BackgroundTask(11, dialog));
							}
							String serverHash = ViewUtils.getString(check.json, "bookmarks_hash", null);
							String localHash = syncedHash.get();
							String installId = InstallId.get();
							int ordinal = syncMode.ordinal();
							boolean upload;
							boolean download;
							// the sync mode decides whether local data is sent, server data is fetched, or both
							if (ordinal != 2) {
								if (ordinal != 3) {
									if (ordinal != 4) {
										BookmarkRepository repo = AppDatabases.database;
										upload = (Boolean) repo.executor.submit(new BookmarkDataLoader(repo, 2)).get();
										if (!TextUtils.isEmpty(serverHash) && !localHash.equals(serverHash)) {
											download = true;
										} else {
											download = false;
										}
									} else {
										upload = true;
										download = false;
									}
								} else {
									download = !TextUtils.isEmpty(serverHash);
									upload = false;
								}
							} else {
								download = !TextUtils.isEmpty(serverHash);
								upload = true;
							}
							// Leaving this block by break goes straight to recording the sync
							// time.
							merge: {
								if (upload && download) {
									if (applyResult(account.beginSync(installId))) {
										account.endSync(installId);
										return;
									}
									PassResponse remote = fetchBookmarks(installId, true);
									if (remote == null) {
										return;
									}
									String base = syncedData.get();
									// The merge base is the last synced JSON, or the bundled
									// base.json asset for LOGIN_AND_MERGE or when none is stored.
									if (syncMode == SyncMode.LOGIN_AND_MERGE || TextUtils.isEmpty(base)) {
										base = AppInfo.readAssetText("base.json");
									}
									BookmarkRepository repo = AppDatabases.database;
									// Runs the kind-1 loader on the repository executor and waits
									// for its JsonObject of local bookmarks.
									String local = ((JsonObject) repo.executor.submit(new BookmarkDataLoader(repo, 1)).get()).toString();
									// Local data is checked before merging only in debug builds;
									// the merged result below is always checked.
									if (AppInfo.isDebugBuild() && failsValidation(local)) {
										account.endSync(installId);
										return;
									}
									String remoteJson = readBookmarks(remote, installId, true);
									if (remoteJson == null) {
										return;
									}
									// An empty server object "{}" skips the merge, so local data
									// is uploaded as is.
									if (!TextUtils.equals(remoteJson, "{}")) {
										local = SyncUtils.nativeMerge(base, local, remoteJson);
									}
									if (failsValidation(local)) {
										account.endSync(installId);
										return;
									}
									// The merged data is uploaded before it is applied locally. If
									// applying fails, the stored base and hash stay unchanged and
									// the message reports a deserialize error.
									PassResponse uploaded = account.putBookmarks(installId, local);
									if (applyResult(uploaded)) {
										account.endSync(installId);
										return;
									}
									restore: {
										try {
											JsonObject merged = JsonParser.parse(new StringReader(local)).asObject();
											// The kind-4 task gets the merged object and returns a
											// Boolean; false or a parse error leads to the
											// deserialize error.
											if (!(Boolean) repo.executor.submit(new CallableTask(repo, 4, merged)).get()) {
												break restore;
											}
										} catch (WriteException e) {
											break restore;
										}
										syncedData.set(local);
										syncedHash.set(ViewUtils.getString(uploaded.json, "bookmarks_hash", null));
										break merge;
									}
									this.message = SyncUtils.errorMessage("deserialize");
									PassAccountState.account.endSync(installId);
									return;
								}
								if (upload) {
									if (applyResult(account.beginSync(installId))) {
										account.endSync(installId);
										return;
									}
									BookmarkRepository repo = AppDatabases.database;
									String local = ((JsonObject) repo.executor.submit(new BookmarkDataLoader(repo, 1)).get()).toString();
									if (failsValidation(local)) {
										account.endSync(installId);
										return;
									}
									PassResponse uploaded = account.putBookmarks(installId, local);
									if (applyResult(uploaded)) {
										account.endSync(installId);
										return;
									}
									// The uploaded data and the server's new hash become the base
									// for the next merge.
									syncedData.set(local);
									syncedHash.set(ViewUtils.getString(uploaded.json, "bookmarks_hash", null));
								} else if (download) {
									// The download path never calls beginSync, so it passes false
									// and never needs endSync.
									PassResponse remote = fetchBookmarks(installId, false);
									if (remote == null) {
										return;
									}
									String remoteJson = readBookmarks(remote, installId, false);
									if (remoteJson == null) {
										return;
									}
									BookmarkRepository repo = AppDatabases.database;
									JsonObject remoteData = remote.json;
									if (!(Boolean) repo.executor.submit(new CallableTask(repo, 4, remoteData)).get()) {
										this.message = SyncUtils.errorMessage("server");
										return;
									}
									syncedData.set(remoteJson);
									syncedHash.set(ViewUtils.getString(remote.json, "bookmarks_hash", null));
								}
							}
							// Also reached when neither upload nor download is needed.
							settings.garlerioPassLastTime.set(System.currentTimeMillis());
							AppDatabases.database.flushAsync(false);
						}
					}
				}
				return;
			}
			default: {
				// Mode 1 requests the terms page with the app's user agent; the body goes into
				// pending and an error goes into message.
				HttpResponse res = ViewUtils.execute(new HttpRequest("https://api.bookmark-sync.example/policy/term.php", 0, (byte) 0),
						AppInfo.getUserAgentWithRalneno());
				if (res.isSuccess()) {
					this.pending = res.readString();
				} else {
					this.message = res.error;
				}
				return;
			}
		}
	}

	@Override
	public void onFailure(String error) {
		// Ignores the error text and just calls onFinish.
		onFinish();
	}

	// returns true and stores an error message when the native check rejects the data
	public boolean failsValidation(String json) {
		// A nonzero code is turned into message through SyncUtils.errorMessage.
		int result = SyncUtils.nativeValidate(json);
		if (result == 0) {
			return false;
		}
		message = SyncUtils.errorMessage("" + result);
		return true;
	}

	/**
	 * Returns the response body as JSON text, or null with message set; the native check runs only
	 * in debug builds.
	 */
	public String readBookmarks(PassResponse response, String installId, boolean endOnError) {
		JsonElement body = response.json;
		if (body == null) {
			message = AppInfo.appContext.getString(R.string.failed_to_aquire_bookmark_data);
			return null;
		}
		String json = body.toString();
		if (AppInfo.isDebugBuild() && failsValidation(json)) {
			if (endOnError) {
				PassAccountState.account.endSync(installId);
			}
			return null;
		}
		return json;
	}

	/**
	 * Sends the same request as the sync check but to the data endpoint; endOnError closes the
	 * session when applyResult reports failure.
	 */
	public PassResponse fetchBookmarks(String installId, boolean endOnError) {
		PassAccount account = PassAccountState.account;
		PassResponse response;
		if (!account.isLoggedIn()) {
			response = new PassResponse("not logged in");
		} else {
			RequestParams params = new RequestParams();
			params.put("username", account.username);
			params.put("pass", account.password);
			response = PassAccount.post("https://api.bookmark-sync.example/sync/get/", params);
		}
		if (applyResult(response)) {
			if (endOnError) {
				account.endSync(installId);
			}
			return null;
		}
		return response;
	}
}
