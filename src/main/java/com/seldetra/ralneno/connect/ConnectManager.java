package com.seldetra.ralneno.connect;

import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.account.PassAccount;
import app.account.PassAccountState;
import app.account.PassResponse;
import app.browser2.AppSettings;
import app.json.JsonArray;
import app.json.JsonObject;
import app.util.AppInfo;
import app.util.RequestParams;
import app.util.ResultCallback;
import app.util.ViewUtils;
import app.util.WorkerExecutor;
import jp.co.garlerio.android.ralneno.R;

/**
 * Pass Connect: the web apps linked to the pass account and the sends to them. config is the
 * server's list of apps per action, {"share":[{name,label,limit,surl_limit}],"save":[{name,label}],
 * "later":[{name,label}]}, kept in files/connect-config.json; the apps the user picked are
 * PASS_CONNECT_APP_&lt;name&gt; preferences.
 */
public final class ConnectManager {
	static final String SERVER = "https://api.connect.example/connect/";

	private static ConnectManager instance;

	public JsonObject config;
	final File configFile;
	final SharedPreferences preferences;
	/** Run on the main thread after config is reloaded. */
	final ArrayList<Runnable> listeners = new ArrayList<Runnable>();

	private ConnectManager() {
		configFile = new File(AppInfo.appContext.getFilesDir(), "connect-config.json");
		preferences = AppSettings.instance.preferences;
		final JsonObject stored = ViewUtils.readJson(configFile);
		config = stored == null ? new JsonObject() : stored;
	}

	/** The manager; the first call also asks the server for the current config. */
	public static synchronized ConnectManager getInstance() {
		if (instance == null) {
			instance = new ConnectManager();
			instance.reload();
		}
		return instance;
	}

	public final void addListener(final Runnable listener) {
		listeners.add(listener);
	}

	/** Fetches the config in the background; a failure keeps the one held. */
	final void reload() {
		WorkerExecutor.executor.execute(new Runnable() {
			@Override
			public void run() {
				final PassResponse response = post("config/", new RequestParams());
				if (response.message != null) {
					return;
				}
				ViewUtils.writeJson(configFile, response.json);
				ViewUtils.post(new Runnable() {
					@Override
					public void run() {
						config = response.json;
						for (final Runnable listener : new ArrayList<Runnable>(listeners)) {
							listener.run();
						}
					}
				});
			}
		});
	}

	/** POSTs params with the pass account's credentials to the connect server path. */
	static PassResponse post(final String path, final RequestParams params) {
		final PassAccount account = PassAccountState.account;
		if (!account.isLoggedIn()) {
			return new PassResponse("not logged in");
		}
		params.put("username", account.username);
		params.put("pass", account.password);
		return PassAccount.post(SERVER + path, params);
	}

	public final boolean isEnabled(final String name) {
		return preferences.getBoolean("PASS_CONNECT_APP_" + name, false);
	}

	final void setEnabled(final String name, final boolean enabled) {
		preferences.edit().putBoolean("PASS_CONNECT_APP_" + name, enabled).apply();
	}

	/** The names of the apps of action that the user picked, comma separated; empty for none. */
	final String enabledApps(final String action) {
		final StringBuilder names = new StringBuilder();
		final JsonArray apps = ViewUtils.getArray(config, action);
		for (int i = 0; apps != null && i < apps.elements.size(); i++) {
			final String name = ViewUtils.getString(ViewUtils.getObject(apps, i), "name", null);
			if (name != null && isEnabled(name)) {
				if (names.length() > 0) {
					names.append(',');
				}
				names.append(name);
			}
		}
		return names.toString();
	}

	/**
	 * Lists the apps of action in layout, one check box each (its tag is the app's name), checked
	 * as picked before.
	 */
	final void fillApps(final LinearLayout layout, final String action, final CompoundButton.OnCheckedChangeListener listener) {
		layout.removeAllViews();
		final JsonArray apps = ViewUtils.getArray(config, action);
		for (int i = 0; apps != null && i < apps.elements.size(); i++) {
			final JsonObject app = ViewUtils.getObject(apps, i);
			final String name = ViewUtils.getString(app, "name", null);
			if (name == null) {
				continue;
			}
			final CheckBox box = new CheckBox(layout.getContext());
			box.setText(ViewUtils.getString(app, "label", name));
			box.setTag(name);
			box.setChecked(isEnabled(name));
			box.setOnCheckedChangeListener(listener);
			layout.addView(box, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Sends params to the picked apps of action in the background. A failure is shown as a toast;
	 * done, when given, runs on the main thread afterwards either way.
	 */
	final void send(final String action, final RequestParams params, final Runnable done) {
		params.put("apps", enabledApps(action));
		WorkerExecutor.executor.execute(new Runnable() {
			@Override
			public void run() {
				if (post(action + "/", params).message != null) {
					AppInfo.showToast(R.string.failed, false);
				}
				if (done != null) {
					ViewUtils.post(done);
				}
			}
		});
	}

	/**
	 * Saves, keeps for later or sends to the phone (action "save", "later" or "phone") the current
	 * page under title.
	 */
	public final void sendPage(final String action, final String title, final Runnable done) {
		final RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("url", getPageUrl());
		send(action, params, done);
	}

	/**
	 * For the "external" bridge of the vendor's Connect page: asks the server, with the pass
	 * account, for the page where web apps are linked to the account with the permissions named
	 * (comma separated). callback gets its URL ("url" of the answer), or null on failure.
	 */
	public final void openConfig(final String permissions, final ResultCallback callback) {
		WorkerExecutor.executor.runAsync(new Callable() {
			@Override
			public Object call() {
				final RequestParams params = new RequestParams();
				params.put("permissions", permissions);
				final PassResponse response = post("open/", params);
				return response.message != null ? null : ViewUtils.getString(response.json, "url", null);
			}
		}).then(callback);
	}

	/** Unlinks the web app's user userId from the pass account in the background. */
	public final void revoke(final String userId) {
		WorkerExecutor.executor.execute(new Runnable() {
			@Override
			public void run() {
				final RequestParams params = new RequestParams();
				params.put("user_id", userId);
				if (post("revoke/", params).message != null) {
					AppInfo.showToast(R.string.failed, false);
				}
			}
		});
	}

	/** Narrows a dialog's content to at most 480 dp, centred on wide screens. */
	public static void fitDialogWidth(final View view) {
		final DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		final ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = Math.min(metrics.widthPixels, AppInfo.dpToPx(480));
		view.setLayoutParams(params);
	}

	/** The title of the current tab, or "" without one. */
	public static String getPageTitle() {
		final Tab tab = TabManager.instance.getActiveTab();
		return tab == null || tab.content.title == null ? "" : tab.content.title;
	}

	static String getPageUrl() {
		final Tab tab = TabManager.instance.getActiveTab();
		return tab == null ? "" : tab.content.url;
	}
}
