/*
 * Runs the browser's main screen and its startup sequence. onCreate shows a black placeholder view
 * and starts background work: it loads saved tab state, runs a first query and checks the Play
 * Store. The first onResume migrates settings and opens the EULA screen. It then runs a chain of
 * checks that may show restore-session, auto-sync or ad-block dialogs, and otherwise reaches
 * initBrowsing, which inflates the browsing layout and builds the TabManager. Until initBrowsing
 * sets initialized, the back, long-press, search-key, menu-preparation and configuration handlers
 * do little or defer to the base class. Static pending fields carry a URL into the screen, and
 * refreshLayout applies the combined fullscreen state to the window, the chrome bars and every tab
 * view.
 */
package com.seldetra.ralneno.main;

import app.aboutblank.AboutBlankPopup;

import android.view.ActionMode;

import app.actionable.ButtonListState;
import app.actionable.ItemRegistry;
import app.actionable.RepositoryHolder;
import app.actionable.ScreenUtils;
import app.actionable.ViewInflater;

import valvolix.ValvoLixClient;
import valvolix.InstallCallback;

import app.dialog.AlertDialogBuilder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.browser2.ActivityResultListener;
import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.browser2.BaseActivity;
import app.browser2.NavigationManager;

import app.autofill.Dispatcher;
import app.autofill.QueryTask;

import callbacks.ResultListener;

import app.chrome.AddressProgress;
import app.chrome.ChromeLayout;
import app.chrome.OverlayHost;
import app.chrome.TopBar;

import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import com.seldetra.ralneno.tab.TabScriptCallback;
import com.seldetra.ralneno.tab.GroupActivity;
import com.seldetra.ralneno.tab.ResizeEventRunnable;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabController;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabLifecycleListener;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.TabStateCallable;
import com.seldetra.ralneno.tab.TabTask;
import com.seldetra.ralneno.tab.TabView;
import com.seldetra.ralneno.tab.TaskRunnable;
import com.seldetra.ralneno.tab.WebTab;
import com.seldetra.ralneno.websearch.WebSearchActivity;

import app.async.AsyncTask2;
import common.EnumParser;

import app.bookmark.MultiTask;

import app.alert.AlertDialogParams;
import app.compat.CutoutCompat;

import app.websearch.suggest.SearchEngineRegistry;
import app.websearch.suggest.SearchEngines;

import enums.Ordinals;

import app.feed.FeedCallback;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.garlerio.android.ralneno.R;

import app.dialog.ActivityResultHandler;
import app.dialog.CancelListener;
import app.dialog.ConfirmClickListener;
import mainui.CrashHandler;
import mainui.CustomViewHolder;
import app.dialog.KeyboardVisibilityListener;
import app.dialog.MainActivityTask;
import app.dialog.OpenMarketOrExitListener;
import app.dialog.PrivacyChoiceListener;
import app.dialog.TempFileFilter;
import app.dialog.TopBarController;
import app.dialog.UrlTabLoader;

import playservices.Backups;
import playservices.PlayServicesClient;

import playtasks.ValvoLixCall;
import playtasks.ValvoLixHolder;
import playtasks.ValvoLixResultCallback;
import playtasks.ValvoLixTask;

import app.settings2.PreferencesBackup;
import app.settings2.PreferencesHolder;
import app.settings2.SettingsCategory;

import androidx.core.content.res.ResourcesCompat;

import app.ui.AppTask;
import app.ui.IndexedTask;
import app.ui.TaskRunner;

import app.json.JsonArray;
import app.json.JsonObject;

import app.legacy.DispatchTask;
import app.legacy.ObjectHolder;
import app.threads.SerialQueue;

import tabhost.BrowsingTabHost;

import app.util.AppInfo;
import app.util.AppUtils;
import app.util.BasePreference;
import app.util.WorkerExecutor;
import app.util.FileTree;
import app.util.IntPreference;
import app.util.StringPreference;
import app.util.ViewUtils;

public class MainActivity extends BaseActivity {
	/**
	 * Holds the URL that takeViewIntent takes from a VIEW intent. initBrowsing reads it with get()
	 * when building tabs, and a resume after initialization chains it into UrlTabLoader instead.
	 * Both paths set it back to null so it is used once.
	 */
	public static AsyncTask2 pendingSession;
	/**
	 * Goes with pendingSession and is cleared with it. When false, initBrowsing stores the active
	 * tab in pendingTab after opening the session URL.
	 */
	public static boolean pendingFlag;
	/**
	 * Text for a web-search pickup, consumed by initBrowsing or by a resume after initialization,
	 * which calls startWebSearchPickup and clears it.
	 */
	public static String pendingUrl;
	/**
	 * Read only on the post-initialization resume path. There the pickup gets minimizeWhenBack
	 * equal to its negation. initBrowsing always passes true.
	 */
	public static boolean pendingMinimize;

	/**
	 * Non-null exactly while a page's custom view is shown. It is set in showCustomView and
	 * cleared in hideCustomView.
	 */
	public CustomViewHolder customView = null;
	public ActionMode actionCallback;
	public FeedCallback lifecycleListener;
	public ChromeLayout browserLayout;
	/**
	 * Top cutout inset read in onAttachedToWindow on Pie and later, and 0 if the lookup throws.
	 * updateSystemUi adds the translucent-status flag only when this is positive.
	 */
	public int safeInsetTop;
	/**
	 * Last seen result of AppInfo.isTablet(). onConfigurationChanged compares against it to decide
	 * whether the button store and bars must be rebuilt.
	 */
	public boolean lastConfigState;

	/**
	 * When false, initBrowsing ignores the cached tab state and builds all groups from null saved
	 * objects.
	 */
	public boolean restoreEnabled = true;
	/**
	 * User-visible fullscreen flag, kept apart from custom-view fullscreen. isFullscreenActive
	 * combines the two.
	 */
	public boolean isFullscreen = false;
	/**
	 * Set by the fullscreen menu item. While true, each orientation change keeps fullscreen on
	 * regardless of the auto-fullscreen settings.
	 */
	public boolean fullscreenLocked = false;
	/**
	 * True for a user who has never accepted the EULA. showAdBlockDialog then asks about ad
	 * blocking before initBrowsing.
	 */
	public boolean adBlockPending = false;
	/**
	 * Keeps the EULA and migration block of onResume to a single run, even if the activity resumes
	 * again before initBrowsing finishes.
	 */
	public boolean resumedOnce = false;
	/**
	 * Set as one of the last steps of initBrowsing. Handlers that touch browserLayout or
	 * TabManager.instance check it first.
	 */
	public boolean initialized = false;
	public boolean attachedToWindow;

	/**
	 * Tab that was opened for an external URL without keeping the current tab. While set, the
	 * minimize back behaviour moves the task back at once, without the double-press prompt.
	 */
	public Tab pendingTab = null;
	/**
	 * Non-null while a custom view is shown. isFullscreenActive, onPrepareOptionsMenu, onPause and
	 * onBackPressed all test it.
	 */
	public WebChromeClient.CustomViewCallback customViewCallback;

	/**
	 * 0 means no UI mode has been recorded yet. The first resume on Android 10 and later records
	 * one, and later resumes compare against it.
	 */
	public int lastLayoutState;
	/**
	 * Time of the back press that showed the press-again toast. 0 means no prompt is pending.
	 * Touches, menu preparation and resumes reset it, so only an immediate second back press acts
	 * on it.
	 */
	public long lastBackPressTime = 0L;
	/**
	 * Version code saved by the previous run, read on the first resume. 0 marks a fresh install,
	 * which initBrowsing answers by opening three start tabs.
	 */
	public int previousVersion;

	/**
	 * Boolean result of the QueryTask submitted in onCreate. checkRestoreSession blocks on it
	 * unless skipPending is true.
	 */
	public AsyncTask2 pendingResult;
	public Dispatcher playStoreInstaller;
	/**
	 * Runnables run on every onPause after initialization. initBrowsing adds the TabManager's
	 * TabTask here.
	 */
	public final CopyOnWriteArrayList touchListeners = new CopyOnWriteArrayList<>();
	/**
	 * Callback list for startActivityWithCallback. A slot is nulled after its result arrives, and
	 * trailing nulls are trimmed so indices of live entries never shift.
	 */
	public final ArrayList activityResultCallbacks = new ArrayList<>();

	public final SerialQueue serialQueue = new SerialQueue(3);
	public final TopBarController backHandler = new TopBarController(this);

	public boolean recreating = false;

	@Override
	public final void onCreate(Bundle bundle) {
		// Installed before any other setup so that a crash during startup already reaches
		// CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		super.onCreate(bundle);
		if (AppUtils.isAndroid15OrLater()) {
			this.getWindow().getDecorView().setBackgroundColor(ResourcesCompat.getColor(this.getResources(), R.color.flavor_primaryDark, null));
		}

		NavigationManager appState = BaseActivity.appState;
		// An exit is already under way, so no new browser screen is built.
		if (appState.exiting) {
			this.finish();
			return;
		}

		// Must run before initBrowsing so that a launching VIEW intent's URL becomes the pending
		// session that the first tabs open.
		this.takeViewIntent(this.getIntent());
		this.lastConfigState = AppInfo.isTablet();
		// A black view fills the window until initBrowsing replaces it with the browsing layout.
		View placeholder = new View(this);
		placeholder.setBackgroundColor(-16777216);
		this.setContentView(placeholder);
		// Submitted now so it runs during the EULA and dialogs. checkRestoreSession later reads
		// the Boolean result.
		this.pendingResult = this.serialQueue.submit(new QueryTask(2, this));
		// TabManager.cache must be empty here. The asynchronous load of saved tab state started
		// below is consumed and then cleared by initBrowsing.
		if (TabManager.cache != null) {
			NavigationManager.fail("TabManager has already been pre-initialized");
		} else {
			TabManager.cache = WorkerExecutor.executor.runAsync(new TabStateCallable());
		}

		// Loads the search engine registry early.
		SearchEngineRegistry engineRegistry = SearchEngines.registry;
		// Before Lollipop, CookieManager needs a CookieSyncManager instance. onPause and onResume
		// stop and start its sync.
		if (!AppUtils.isLollipopOrLater()) {
			CookieSyncManager.createInstance(this);
		}

		AppInfo.getUserAgentWithRalneno();
		// Any exception from building the client or checking the Play Store is swallowed, so
		// startup goes on without playStoreInstaller.
		if (AppUtils.isMarshmallowOrLater()) {
			try {
				Context context = AppInfo.appContext;
				this.playStoreInstaller = new Dispatcher(6, new ValvoLixClient(context));
				this.checkPlayStoreVersion();
			} catch (Exception e) {
			}
		}

		// Registered with the shared NavigationManager and also kept in a field, so the same
		// instance can be referred to later.
		FeedCallback listener = new FeedCallback(1, this);
		appState.listeners.add(listener);
		this.lifecycleListener = listener;
		// A MainActivityTask runs 10 seconds after creation, independently of whether
		// initialization has finished.
		ViewUtils.postDelayed(new MainActivityTask(this, 3), 10000L);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// 0x200 is ActivityInfo.CONFIG_UI_MODE. When destruction comes from a UI mode change, the
		// foreground flag is written synchronously with commit before the process may end.
		if (AppUtils.isAndroid10OrLater() && (this.getChangingConfigurations() & 0x200) != 0) {
			BasePreference runningFlag = AppSettings.instance.appWasForeground;
			runningFlag.preferences.edit().putBoolean(runningFlag.key, false).commit();
		}

		// Unless the app is exiting, destroying this activity also ends the process, so no state
		// outlives it in memory.
		if (!BaseActivity.appState.exiting) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.getMenuInflater().inflate(R.menu.main_activity_menu, menu);
		// These three items are taken out of the inflated menu, so this menu never shows them.
		menu.removeItem(R.id.storage_check);
		menu.removeItem(R.id.cache_dir_check);
		menu.removeItem(R.id.tab_data_info);
		return true;
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the menu closed while exiting, before initialization, or while a
		// custom view is shown. Opening it cancels a pending exit prompt and dismisses the top
		// bar's overlay.
		if (!BaseActivity.appState.exiting && this.initialized) {
			if (this.lastBackPressTime > 0L) {
				this.lastBackPressTime = 0L;
			}

			this.backHandler.removeBar();
			if (this.customViewCallback == null && super.onPrepareOptionsMenu(menu)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		NavigationManager appState = BaseActivity.appState;
		switch (itemId) {
			case R.id.bookmark:
				BookmarkHistoryActivity.launch();
				return true;
			case R.id.cache_dir_check:
				WorkerExecutor.executor.execute(new MultiTask(this, true, 2));
				return true;
			case R.id.download_history:
				Intent intent = new Intent("android.intent.action.VIEW_DOWNLOADS");
				// 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, so the downloads screen opens in its
				// own task.
				intent.setFlags(268435456);
				this.startActivity(intent);
				return true;
			case R.id.exit_application:
				ViewInflater.EXIT_APP.execute();
				return true;
			case R.id.extension:
				SettingsActivity.startSettings(SettingsCategory.SLEX_MANAGE);
				return true;
			case R.id.forward:
				TabManager.instance.getActiveTab().goForward();
				return true;
			case R.id.fullscreen:
				// Toggling also sets the lock, so the chosen state survives later orientation
				// changes until it is toggled off.
				this.isFullscreen = !this.isFullscreen;
				this.fullscreenLocked = this.isFullscreen;
				this.refreshLayout();
				return true;
			case R.id.group:
				appState.startActivity2(GroupActivity.class);
				return true;
			case R.id.home:
				// Loads the configured home URL into the active tab, passing null as the second
				// argument.
				TabManager.instance.getActiveTab().loadUrl(AppSettings.instance.tabHomeUrl.get(), null);
				return true;
			case R.id.settings:
				appState.startActivity2(SettingsActivity.class);
				return true;
			case R.id.storage_check:
				WorkerExecutor.executor.execute(new MultiTask(this, false, 2));
				return true;
			case R.id.tab_data_info:
				Tab currentTab = TabManager.instance.getActiveTab();
				WorkerExecutor.executor.execute(new DispatchTask(this, currentTab, 28, false));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
		TopBar topBar = this.browserLayout.topBar;
		// The top bar task is posted with a 10 ms delay rather than run at once, after the panel
		// has closed.
		ViewUtils.postDelayed(new app.chrome.TabTask(topBar, 2), 10L);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Cookies are flushed on every pause, even while exiting, so they reach storage before the
		// app may be killed. Failures are ignored.
		if (AppUtils.isLollipopOrLater()) {
			try {
				CookieManager.getInstance().flush();
			} catch (Exception e) {
			}
		}

		NavigationManager appState = BaseActivity.appState;
		if (!appState.exiting) {
			if (!AppUtils.isLollipopOrLater()) {
				try {
					CookieSyncManager.getInstance().stopSync();
				} catch (Exception e) {
				}
			}

			// browserLayout and the tab listeners exist only after initBrowsing, so this part is
			// skipped before it.
			if (this.initialized) {
				if (!appState.exiting) {
					for (Runnable runnable : (CopyOnWriteArrayList<Runnable>) this.touchListeners) {
						runnable.run();
					}
				}

				if (this.customViewCallback != null) {
					// A shown custom view is closed on pause, and its callback is told it was
					// hidden.
					this.hideCustomView();
				}

				TopBar topBar = this.browserLayout.topBar;
				// The pending auto-hide of the top bar is cancelled, and the bar is marked as
				// animating.
				ViewUtils.removeCallbacks(topBar.hideTask);
				topBar.animating = true;
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (!BaseActivity.appState.exiting) {
			if (AppUtils.isAndroid10OrLater()) {
				// On Android 10 and later the first resume records the UI mode. A later resume
				// with a different mode posts an IndexedTask with the new value, for example a
				// change from 16 to 32 posts it with 32.
				int uiMode = AppSettings2.currentUiMode();
				if (this.lastLayoutState == 0) {
					this.lastLayoutState = uiMode;
				} else if (this.lastLayoutState != uiMode) {
					ViewUtils.post(new IndexedTask(uiMode, 4, this));
				}
			}

			// The system UI flags can be reset while paused, so they are applied again once the
			// window exists.
			if (this.attachedToWindow && AppUtils.isKitKatOrLater()) {
				this.updateSystemUi();
			}

			this.serialQueue.execute(new AppTask(17));
			if (!AppUtils.isLollipopOrLater()) {
				CookieSyncManager.getInstance().startSync();
			}

			// Before initialization, only the first resume runs this block. Later resumes return
			// and wait for the dialog chain.
			if (!this.initialized) {
				if (this.resumedOnce) {
					return;
				}

				this.resumedOnce = true;
				int versionCode = AppInfo.getVersionCode();
				AppSettings2 settings = AppSettings.instance;
				IntPreference lastVersion = settings.lastVersionCode;
				IntPreference eulaVersion = settings.eulaAcceptedVersion;
				StringPreference limitPrimary = settings.tabNumberPerGroupRestriction;
				StringPreference limitSecondary = settings.tabNumberRestriction;
				// The stored version is read before being overwritten with the current code. That
				// makes previousVersion 0 on a fresh install and positive on an upgrade.
				this.previousVersion = lastVersion.get();
				settings.lastVersionCode.set(versionCode);
				if (this.previousVersion > 0) {
					// Runs for upgrades from builds before 3010063: an old string setting is
					// carried into the boolean tabRestore, true only for the value TAB_RESTORE.
					if (this.previousVersion < 3010063) {
						String tabRestoration = settings.preferences.getString("TAB_RESTORATION", null);
						if (tabRestoration != null) {
							settings.tabRestore.set("TAB_RESTORE".equals(tabRestoration));
						}
					}

					if (this.previousVersion >= 3080280 && this.previousVersion <= 3080380) {
						// These versions stored the two values the wrong way round.
						int secondary = Integer.parseInt(limitSecondary.get());
						int primary = Integer.parseInt(limitPrimary.get());
						// Worked example: a secondary value of 30 and a primary value of 5 give a
						// secondary of 10, because the floor is 10, and a primary of 30.
						// Integer.parseInt throws if either stored value is not numeric.
						limitSecondary.set(String.valueOf(primary <= 10 ? 10 : primary));
						limitPrimary.set(String.valueOf(secondary));
					}
				} else if (this.previousVersion == 0) {
					settings.tabNumberPerGroupRestriction.set("20");
					settings.tabNumberPerGroupRestrictionConfirmed.set(false);
					if (AppUtils.isAndroid15OrLater()) {
						settings.flavorFlagSetting.set(false);
					}
				}

				// A EULA accepted at version 3060180 or later skips the EULA screen and goes
				// straight to the session check.
				if (eulaVersion.get() >= 3060180) {
					this.checkRestoreSession(false);
					return;
				}

				int acceptedVersion = eulaVersion.get();
				boolean updateMode;
				// Update mode is chosen when an older EULA version was accepted, for example
				// 3050000, or when the accepted flag is set. A user with neither sees the
				// first-run form and gets the ad-block question.
				if (acceptedVersion > 0 && 3060180 > acceptedVersion || settings.eulaAccepted.get()) {
					updateMode = true;
				} else {
					updateMode = false;
				}

				this.adBlockPending = !updateMode;
				MainActivityTask onAccepted = new MainActivityTask(this, 0);
				MainActivityTask onDeclined = new MainActivityTask(this, 1);
				Intent intent = new Intent(AppInfo.appContext, EulaStartActivity.class);
				intent.putExtra("IS_UPDATE_MODE", updateMode);
				// The two MainActivityTasks are handed to the EULA activity's result handler, so
				// startup continues only once that activity returns.
				this.startActivityWithCallback(intent, new ActivityResultHandler(onAccepted, onDeclined));
				// Update-mode users return here. First-time users also get auto fullscreen on
				// landscape turned on, except on tablets.
				if (!this.adBlockPending) {
					return;
				}

				settings.uiAutoFullscreenOnLandscape.set(!AppInfo.isTablet());
			} else {
				// After initialization, callbacks that were queued while preferences were being
				// restored run once, and the restoring flag is cleared first.
				PreferencesBackup notifier = PreferencesHolder.preferences;
				if (notifier.restoring) {
					notifier.restoring = false;
					for (Runnable runnable : notifier.pendingCallbacks) {
						runnable.run();
					}
				}

				// A URL that arrived after initialization is opened through UrlTabLoader, chained
				// onto the session task.
				AsyncTask2 session = pendingSession;
				if (session != null) {
					boolean flag = pendingFlag;
					session.then(new UrlTabLoader(this, flag));
					pendingSession = null;
					pendingFlag = false;
				}

				// Checks whether an update found while the app was in the background still needs
				// its dialog.
				showUpdateDialog();
				if (this.lastBackPressTime > 0L) {
					this.lastBackPressTime = 0L;
				}

				this.browserLayout.update();
				ButtonListState registry = ItemRegistry.REGISTRY;
				registry.listener = this.backHandler;
				ViewUtils.post(new TaskRunner(17, registry));
				// A pickup that arrived after initialization opens web search. A true
				// pendingMinimize makes minimizeWhenBack false.
				String url = pendingUrl;
				if (url != null) {
					this.startWebSearchPickup(url, !pendingMinimize);
					pendingUrl = null;
					pendingMinimize = false;
				}
			}
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		// The flag is cleared when stopping in multi-window mode on API 24 and later, or on
		// Lollipop and later when this activity is the top page.
		if (Build.VERSION.SDK_INT >= 24 && this.isInMultiWindowMode() || AppUtils.isLollipopOrLater() && BaseActivity.appState.getTopPage() == this) {
			BasePreference runningFlag = AppSettings.instance.appWasForeground;
			runningFlag.preferences.edit().putBoolean(runningFlag.key, false).commit();
		}
	}

	@Override
	public final void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// 15 is TRIM_MEMORY_RUNNING_CRITICAL. A throwaway WebView is created only to call
		// clearCache and is destroyed at once, and then every tab that holds a view clears its own
		// cache.
		if (TabManager.instance != null && level == 15) {
			WebView webView = new WebView(AppInfo.appContext);
			webView.clearCache(true);
			webView.destroy();
			TabManager manager = TabManager.instance;
			if (manager != null) {
				ArrayList groups = manager.groups;
				if (groups != null) {
					Iterator groupIterator = groups.iterator();

					while (groupIterator.hasNext()) {
						Iterator tabIterator = ((TabGroup) groupIterator.next()).tabs.iterator();

						while (tabIterator.hasNext()) {
							WebTab content = ((Tab) tabIterator.next()).content;
							if (content == null) {
								continue;
							}
							TabView tabView = content.holder;
							if (tabView != null) {
								tabView.webView.clearCache(true);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void onBackPressed() {
		NavigationManager appState = BaseActivity.appState;
		if (appState.exiting) {
			this.moveTaskToBack(true);
			return;
		}

		// Back presses are ignored before initialization and within 250 ms of the last page
		// switch. Otherwise they close, in this order: the action mode, the custom view, the top
		// bar overlay, then the tab's history.
		if (this.initialized && System.currentTimeMillis() - appState.lastSwitchTime >= 250L) {
			ActionMode callback = this.actionCallback;
			if (callback != null) {
				callback.finish();
				this.actionCallback = null;
				return;
			}

			if (this.customViewCallback != null) {
				this.hideCustomView();
				return;
			}

			if (!this.backHandler.removeBar()) {
				Tab tab = TabManager.instance.getActiveTab();
				if (tab != null) {
					if (tab.canGoBack()) {
						tab.goBack();
						return;
					}

					// Falls back to 2 when the setting cannot be parsed. The switch below uses the
					// ordinal: 0 exits, 1 minimizes and 2 closes the tab.
					int action = 2;

					try {
						action = EnumParser.valueOf(AppSettings.instance.backKeyBehavior.get());
					} catch (Exception e) {
					}

					int ordinal = Ordinals.ordinal(action);
					if (ordinal != 0) {
						if (ordinal != 1) {
							if (ordinal == 2) {
								LinkedList tabs = TabManager.instance.currentGroup.tabs;
								// A group holding only one new-tab page is never closed. Once the
								// group is down to that single page, this branch goes into the
								// same exit prompt that ordinal 0 uses.
								if (tabs.size() != 1 || !((Tab) tabs.get(0)).isNewTabPage()) {
									tab.close();
								}

								LinkedList remaining = TabManager.instance.currentGroup.tabs;
								if (remaining.size() == 1 && ((Tab) remaining.get(0)).isNewTabPage()) {
									// With askWhenExiting off, the first press only shows a toast
									// and starts the 30-second window. A second press inside that
									// window exits. With askWhenExiting on, EXIT_APP runs straight
									// away.
									if (!AppSettings.instance.askWhenExiting.get() && !this.isExitPromptActive()) {
										AppInfo.showToast(R.string.press_back_key_again_and_exit, false);
										this.lastBackPressTime = System.currentTimeMillis();
									} else {
										ViewInflater.EXIT_APP.execute();
									}
								}
							}
						} else if (this.pendingTab == null && !this.isExitPromptActive()) {
							AppInfo.showToast(R.string.press_back_key_again_and_minimize, false);
							this.lastBackPressTime = System.currentTimeMillis();
						} else {
							this.moveTaskToBack(true);
						}
					} else if (!AppSettings.instance.askWhenExiting.get() && !this.isExitPromptActive()) {
						AppInfo.showToast(R.string.press_back_key_again_and_exit, false);
						this.lastBackPressTime = System.currentTimeMillis();
					} else {
						ViewInflater.EXIT_APP.execute();
					}
				}
			}
		}
	}

	public final void startWebSearchPickup(String text, boolean minimizeWhenBack) {
		// pickup_text carries the text. minimize_when_back is passed on for the search screen to
		// use when the user goes back.
		Intent intent = new Intent(this, WebSearchActivity.class);
		intent.putExtra("pickup_text", text);
		intent.putExtra("minimize_when_back", minimizeWhenBack);
		this.startActivity(intent);
	}

	@Override
	public final void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		if (!BaseActivity.appState.exiting) {
			boolean tablet = AppInfo.isTablet();
			boolean configChanged;
			boolean fullscreen;
			// A change in the tablet result is recorded even before initialization, so
			// lastConfigState stays current, but everything else waits for initialized.
			if (this.lastConfigState != tablet) {
				this.lastConfigState = tablet;
				configChanged = true;
			} else {
				configChanged = false;
			}

			if (!this.initialized) {
				return;
			}

			int orientation = configuration.orientation;
			// 2 is ORIENTATION_LANDSCAPE and 1 is ORIENTATION_PORTRAIT. The lock forces
			// fullscreen, otherwise the auto setting for that orientation decides. Both branches
			// also hide the keyboard and thumbnails, reset the thumbnail gesture and refocus the
			// active WebView.
			if (orientation == 2) {
				if (!this.fullscreenLocked && !AppSettings.instance.uiAutoFullscreenOnLandscape.get()) {
					fullscreen = false;
				} else {
					fullscreen = true;
				}

				this.isFullscreen = fullscreen;
				AppInfo.hideSoftKeyboard(this.getCurrentFocus());
				ChromeLayout layout = this.browserLayout;
				layout.thumbnails.hideRunnable.run();
				layout.contentsFrame.thumbGesture.reset();
				TabView tabView = TabManager.instance.getActiveTab().content.holder;
				if (tabView != null) {
					tabView.webView.requestFocus();
				}
			} else if (orientation == 1) {
				if (this.fullscreenLocked || AppSettings.instance.uiAutoFullscreenOnPortrait.get()) {
					fullscreen = true;
				} else {
					fullscreen = false;
				}

				this.isFullscreen = fullscreen;
				AppInfo.hideSoftKeyboard(this.getCurrentFocus());
				ChromeLayout layout = this.browserLayout;
				layout.thumbnails.hideRunnable.run();
				layout.contentsFrame.thumbGesture.reset();
				TabView tabView = TabManager.instance.getActiveTab().content.holder;
				if (tabView != null) {
					tabView.webView.requestFocus();
				}
			}

			// On Pie and later the task is posted to run after this callback. On older versions it
			// runs inline.
			MainActivityTask task = new MainActivityTask(this, 4);
			if (AppUtils.isPieOrLater()) {
				ViewUtils.post(task);
			} else {
				task.run();
			}

			if (configChanged) {
				ChromeLayout layout = this.browserLayout;
				// The default button list depends on the tablet state, so the button store is
				// reloaded on its queue before the bars are rebuilt from it below.
				RepositoryHolder.repository.taskRunner.execute(new TaskRunner(20, RepositoryHolder.repository));
				layout.applySettings(false);
				// The about-blank background and inner layout are both set to the dimension again,
				// since it can differ between tablet and phone resources.
				AboutBlankPopup aboutBlank = layout.aboutBlank;
				View root = aboutBlank.root;
				int width = AppInfo.getDimensionPixelSize(R.dimen.about_blank_searchbox_width);
				View background = root.findViewById(R.id.about_blank_buttons_layout_bg);
				ViewGroup.LayoutParams backgroundParams = background.getLayoutParams();
				backgroundParams.width = width;
				background.setLayoutParams(backgroundParams);
				int innerWidth = AppInfo.getDimensionPixelSize(R.dimen.about_blank_searchbox_width);
				View internal = root.findViewById(R.id.about_blank_buttons_layout_internal);
				ViewGroup.LayoutParams internalParams = internal.getLayoutParams();
				internalParams.width = innerWidth;
				internal.setLayoutParams(internalParams);
			}
		}
	}

	public final void checkPlayStoreVersion() {
		if (!AppUtils.isMarshmallowOrLater()) {
			return;
		}

		ResultListener listener = new ResultListener(9);
		// playStoreInstaller must already be built, as onCreate does before calling this.
		// Otherwise the cast dereferences null.
		ValvoLixClient client = (ValvoLixClient) this.playStoreInstaller.target;
		PlayServicesClient service = client.client;
		ValvoLixTask task;
		if (service != null) {
			Context context = client.context;
			int versionCode = 0;
			PackageInfo packageInfo = null;
			try {
				// 64 is PackageManager.GET_SIGNATURES. A missing Play Store leaves versionCode at
				// 0.
				packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 64);
			} catch (PackageManager.NameNotFoundException e) {
			}

			if (packageInfo != null) {
				ApplicationInfo applicationInfo = packageInfo.applicationInfo;
				// The Play Store version counts only if the app is enabled and its signatures pass
				// Backups.isSignatureTrusted. Otherwise it stays 0 and takes the -6 path below.
				if (applicationInfo != null && applicationInfo.enabled && Backups.isSignatureTrusted(packageInfo.signatures)) {
					versionCode = packageInfo.versionCode;
				}
			}

			// Worked example: a Play Store reporting 82370000 is below the threshold and yields an
			// immediate error task. 82380000 or higher posts the request to the service handler
			// instead.
			if (versionCode < 82380000) {
				task = ValvoLixClient.errorResult(-6);
			} else {
				ValvoLixResultCallback resultCallback = new ValvoLixResultCallback();
				InstallCallback request = new InstallCallback(client, resultCallback, resultCallback, listener);
				InstallCallback post = new InstallCallback(service, resultCallback, resultCallback, request);
				service.getHandler().post(post);
				task = resultCallback.result;
			}
		} else {
			task = ValvoLixClient.errorResult(-2);
		}

		// Whichever path built the task, the Dispatcher callback is enqueued on the task's
		// handler, and await is then called on this thread.
		Dispatcher callback = new Dispatcher(22, this);
		ValvoLixCall call = new ValvoLixCall(ValvoLixHolder.instance, callback);
		task.handler.enqueue(call);
		task.await();
	}

	public final void checkRestoreSession(boolean skipPending) {
		boolean restore;
		// Restore is offered when the background query returns true, unless skipPending is set, or
		// whenever crashreport.json exists in the files directory. A crash report triggers the
		// offer even with skipPending set.
		if (!skipPending && ((Boolean) this.pendingResult.get()).booleanValue() || (new File(AppInfo.appContext.getFilesDir(), "crashreport.json")).exists()) {
			restore = true;
		} else {
			restore = false;
		}

		// Runs AppTask 14 on the worker executor whichever branch follows.
		WorkerExecutor.executor.execute(new AppTask(14));
		// Without restore, this continues straight to showAutoSyncDialog. With restore, it shows a
		// non-cancelable dialog and leaves continuing to that dialog's listener.
		if (!restore) {
			this.showAutoSyncDialog();
		} else {
			View view = BaseActivity.appState.inflate2(R.layout.restore_session_dialog);
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.restore_session);
			AlertDialogParams params = (AlertDialogParams) builder.params;
			params.view = view;
			params.cancelable = false;
			builder.setPositiveButton(android.R.string.yes, new ConfirmClickListener(this, view, 0));
			builder.show();
		}
	}

	public final void showAdBlockDialog() {
		// First-time users get the ad-block question, and its listeners and cancel handler take
		// over. All other users go directly to initBrowsing.
		if (this.adBlockPending) {
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.confirm);
			builder.setMessage(R.string.do_you_enable_ad_block);
			builder.setPositiveButton(android.R.string.ok, new PrivacyChoiceListener(this, 1));
			builder.setNegativeButton(android.R.string.cancel, new PrivacyChoiceListener(this, 0));
			CancelListener cancelListener = new CancelListener(this, 1);
			((AlertDialogParams) builder.params).onCancelListener = cancelListener;
			builder.show();
		} else {
			this.initBrowsing();
		}
	}

	public final void showAutoSyncDialog() {
		// Fewer than 2 failed sync attempts skips the notice. At 2 or more, a dialog is shown and
		// continuing is left to its listeners.
		if (AppSettings.instance.garlerioPassFailedCount.get() < 2) {
			this.showAdBlockDialog();
		} else {
			View view = BaseActivity.appState.inflate2(R.layout.disabling_auto_sync_layout);
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			AlertDialogParams params = (AlertDialogParams) builder.params;
			params.view = view;
			builder.setPositiveButton(R.string.continue_, new ConfirmClickListener(this, view, 1));
			params.onCancelListener = new CancelListener(this, 0);
			builder.show();
		}
	}

	public final void initBrowsing() {
		boolean fullscreen;
		// Starting fullscreen follows the auto setting for the current orientation. The menu lock
		// does not apply at this point.
		if (AppInfo.isLandscape()
		? AppSettings.instance.uiAutoFullscreenOnLandscape.get()
		: AppSettings.instance.uiAutoFullscreenOnPortrait.get()) {
			fullscreen = true;
		} else {
			fullscreen = false;
		}

		this.isFullscreen = fullscreen;
		// Replaces the black placeholder from onCreate. browserLayout exists only from here on.
		this.setContentView(R.layout.browsing_layout);
		AppUtils.applyWindowTheme(this);
		FrameLayout contentFrame = this.getContentView();
		this.browserLayout = new ChromeLayout(contentFrame);
		if (AppUtils.isKitKatOrLater()) {
			contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, contentFrame));
		}

		// If the window was attached before this layout existed, the refresh that
		// onAttachedToWindow ran missed the bars, so it runs again now.
		if (this.attachedToWindow) {
			this.refreshLayout();
		}

		String sessionUrl;
		boolean keepCurrentTab;
		// The pending session is read synchronously here, blocking until its URL is ready, and
		// cleared so it opens only once.
		AsyncTask2 session = pendingSession;
		if (session != null) {
			sessionUrl = (String) session.get();
			keepCurrentTab = pendingFlag;
			pendingSession = null;
			pendingFlag = false;
		} else {
			sessionUrl = null;
			keepCurrentTab = false;
		}

		BrowsingTabHost tabHost = new BrowsingTabHost(this);
		boolean restoreState = this.restoreEnabled;
		NavigationManager appState = BaseActivity.appState;
		// Precondition: no TabManager exists yet. The saved state comes from the future that
		// onCreate started, and get blocks until it has loaded.
		if (TabManager.instance != null) {
			NavigationManager.fail("TabManager has already been initialized");
		} else {
			TabManager manager = new TabManager();
			TabManager.instance = manager;
			JsonObject savedState;
			if (restoreState) {
				savedState = (JsonObject) TabManager.cache.get();
			} else {
				savedState = null;
			}

			manager.tabState = tabHost;
			(manager.dataDir = new File(AppInfo.appContext.getFilesDir(), "tab-state")).mkdirs();
			manager.saver = new ObjectHolder(new File(AppInfo.appContext.getFilesDir(), "tab-closehistory"));
			manager.dragView = new ImageView(AppInfo.appContext);
			try {
				if (!AppUtils.isKitKatOrLater()) {
					String path = AppInfo.appContext.getDir("webicondatabase", 0).getPath();
					if (!AppUtils.isKitKatOrLater()) {
						WebIconDatabase.getInstance().open(path);
					}
				}
			} catch (Exception e) {
			}

			BaseActivity topPage = appState.getTopPage();
			boolean locationGranted;
			try {
				// A failed permission check counts as granted, so the origins step below is
				// skipped.
				locationGranted = ContextCompat.checkSelfPermission(topPage, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
			} catch (Exception e) {
				locationGranted = true;
			}

			if (!locationGranted) {
				// Without the location permission, the stored geolocation origins are handed to the callback.
				GeolocationPermissions geolocationPermissions = GeolocationPermissions.getInstance();
				if (geolocationPermissions != null) {
					geolocationPermissions.getOrigins(new TabScriptCallback(0, geolocationPermissions));
				}
			}

			try {
				CookieManager.getInstance().setAcceptCookie(AppSettings.instance.privacyAcceptCookies.get());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Exactly 6 groups are always built, each from its saved JSON object or from null when
			// there is none.
			manager.groups = new ArrayList<>(6);
			JsonArray groupStates = ViewUtils.getArray(savedState, "GROUPS");
			TabController controller = new TabController(manager);
			for (int i = 0; i < 6; i++) {
				manager.groups.add(new TabGroup(controller, i, ViewUtils.getObject(groupStates, i)));
			}

			// An invalid saved index, for example 9, makes get throw, and the first group becomes
			// current instead.
			try {
				manager.currentGroup = manager.groups.get(ViewUtils.getInt(savedState, "ACTIVE_GROUP_INDEX", 0));
			} catch (Exception e) {
				manager.currentGroup = manager.groups.get(0);
			}

			// The external URL is opened according to the intentOpenedInTab setting and activated
			// before the current group shows its active tab.
			if (sessionUrl != null) {
				TabManager.instance.openTabForTarget(sessionUrl, AppSettings.instance.intentOpenedInTab).activate();
			}

			TabGroup activeGroup = manager.currentGroup;
			if (activeGroup != null) {
				activeGroup.showActiveTab();
			}

			// Gathers every tab's stateDir across all groups and hands the set to a TaskRunnable
			// on the worker executor.
			HashSet stateIds = new HashSet<>();
			ArrayList groups = manager.groups;
			if (groups != null) {
				Iterator groupIterator = groups.iterator();

				while (groupIterator.hasNext()) {
					Iterator tabIterator = ((TabGroup) groupIterator.next()).tabs.iterator();

					while (tabIterator.hasNext()) {
						stateIds.add(((Tab) tabIterator.next()).stateDir);
					}
				}
			}

			WorkerExecutor.executor.execute(new TaskRunnable(manager, 5, stateIds));
			appState.listeners.add(new TabLifecycleListener(manager));
			MainActivity mainActivity = appState.mainActivity;
			// Added to touchListeners, so this task runs on each onPause.
			mainActivity.touchListeners.add(new TabTask(manager, 1));
			PreferencesBackup notifier = PreferencesHolder.preferences;
			// Both tasks are kept in the preferences backup's pending callbacks and are also run
			// once now, so they run again when a restore completes.
			TabTask firstTask = new TabTask(manager, 2);
			notifier.pendingCallbacks.add(firstTask);
			firstTask.run();
			TabTask secondTask = new TabTask(manager, 3);
			notifier.pendingCallbacks.add(secondTask);
			secondTask.run();
			// The prefetched state has been consumed, so the cache is cleared.
			TabManager.cache = null;
		}

		// Remembers the tab opened for the external URL, so the minimize back behaviour can act at
		// once.
		if (sessionUrl != null && !keepCurrentTab) {
			this.pendingTab = TabManager.instance.getActiveTab();
		}

		// A fresh install opens three start pages. An upgrade posts AppTask 15 after 200 ms. An
		// unchanged version only checks for a pending update dialog.
		if (this.previousVersion == 0) {
			TabManager.instance.openInCurrentOrNewTab(AppUtils.buildRelocateUrl("009413")).activate();
			TabManager.instance.openInCurrentOrNewTab(AppInfo.appContext.getString(R.string.extensions_gallery_url)).activate();
			TabManager.instance.openInCurrentOrNewTab(AppUtils.buildRelocateUrl("009405")).activate();
		} else if (this.previousVersion != AppInfo.getVersionCode()) {
			ViewUtils.postDelayed(new AppTask(15), 200L);
		} else {
			showUpdateDialog();
		}

		String url = pendingUrl;
		if (url != null) {
			this.startWebSearchPickup(url, true);
			pendingUrl = null;
		}

		BaseActivity.appState.postDelayed(new AppTask(16), 500L);
		AppSettings.instance.autoSyncTimer.start();
		// From here, handlers that need browserLayout and TabManager.instance go ahead.
		this.initialized = true;
		ButtonListState registry = ItemRegistry.REGISTRY;
		registry.listener = this.backHandler;
		ViewUtils.post(new TaskRunner(17, registry));
	}

	public static boolean isActiveForeground() {
		NavigationManager appState = BaseActivity.appState;
		MainActivity activity = appState.mainActivity;
		// True only when the main activity exists, is the top page and has finished initBrowsing.
		return activity != null && activity == appState.getTopPage() && activity.initialized;
	}

	public static void measureStorageUsage(MainActivity activity, File file, ValueCallback callback) {
		// Reports step values from 30 down to 8 through the callback. Each pass measures the file
		// or the sum of its children's FileTree sizes, and the loop stops as soon as the total is
		// at most 268435456 bytes (256 MiB).
		for (int step = 30; step > 7; step--) {
			callback.onReceiveValue(step);
			ArrayList entries = new ArrayList<>();
			long size;
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				size = 0L;

				for (File child : children) {
					FileTree tree = new FileTree(child, false);
					size += tree.size;
					tree.file.isDirectory();
					if (!tree.recursive || tree.file.isDirectory()) {
						entries.add(tree);
					}
				}
			} else {
				size = file.length();
			}

			if (size <= 268435456L) {
				break;
			}
		}
	}

	// Reads the IME height through a hidden InputMethodManager method.
	public static boolean isKeyboardVisible(MainActivity activity) throws IllegalAccessException, InvocationTargetException {
		// Searches the declared methods for getInputMethodWindowVisibleHeight and invokes the
		// first match. A positive height means visible, and a missing method leaves the result
		// false.
		InputMethodManager inputMethodManager = (InputMethodManager) AppInfo.appContext.getSystemService("input_method");
		boolean visible = false;
		Method[] methods = inputMethodManager.getClass().getDeclaredMethods();

		for (Method method : methods) {
			if (TextUtils.equals(method.getName(), "getInputMethodWindowVisibleHeight")) {
				if ((Integer) method.invoke(inputMethodManager, new Object[0]) > 0) {
					visible = true;
				}
				break;
			}
		}

		return visible;
	}

	public final boolean isExitPromptActive() {
		// Worked example: a press recorded 12000 ms ago gives 12000 < 30000, so the prompt is
		// active. A reset value of 0 gives an elapsed time far beyond 30 s, so it is inactive.
		long elapsed = System.currentTimeMillis() - this.lastBackPressTime;
		return elapsed < 30000L;
	}

	public final boolean isFullscreenActive() {
		return this.isFullscreen || this.customViewCallback != null;
	}

	public final void positionLayout(LinearLayout layout) {
		TopBar topBar = this.browserLayout.topBar;
		boolean fullscreen = BaseActivity.appState.mainActivity.isFullscreenActive();
		ViewGroup.MarginLayoutParams params = ViewUtils.createLayoutParams(53);
		int frameWidth = topBar.notificationFrame.getWidth();
		View menuButton = topBar.menuButton;
		int menuWidth;
		if (menuButton == null) {
			menuWidth = 0;
		} else {
			menuWidth = menuButton.getWidth();
		}

		// Worked example: a 200 px notification frame and a 48 px menu button give 100 + 48 minus
		// dpToPx(16). The top margin is the top bar's height unless fullscreen is active.
		int rightMargin = frameWidth / 2 + menuWidth - AppInfo.dpToPx(16);
		params.setMargins(0, fullscreen ? 0 : topBar.root.getHeight(), rightMargin, 0);
		layout.setLayoutParams(params);
	}

	public final void updateSystemUi() {
		if (AppUtils.isKitKatOrLater()) {
			AppSettings2 settings = AppSettings.instance;
			boolean showStatusBar = settings.showStatusBarInFullscreen.get();
			boolean showNavigationBar = settings.showNavigationBarInFullscreen.get();
			boolean fullscreen = this.isFullscreenActive();
			View decorView = this.getWindow().getDecorView();
			int visibility = decorView.getSystemUiVisibility();
			// In fullscreen, 4 hides the status bar and 2 hides the navigation bar, each unless
			// its show setting is on. 0x1000 (immersive sticky) is added when at least one bar is
			// hidden.
			if (fullscreen) {
				if (!showStatusBar) {
					visibility |= 4;
				}

				if (!showNavigationBar) {
					visibility |= 2;
				}

				if (!showStatusBar || !showNavigationBar) {
					visibility |= 0x1000;
				}
			} else {
				// Leaving fullscreen clears exactly those three bits, 0x1006, and keeps all other
				// visibility flags.
				visibility &= ~0x1006;
			}

			if (AppUtils.isPieOrLater()) {
				if (fullscreen) {
					WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
					int cutoutMode;
					// Portrait without a custom view selects cutout mode 1. Landscape or a custom
					// view selects 0. The translucent-status flag, 67108864, is added only for
					// mode 1 on a device with a top cutout.
					if (!AppInfo.isLandscape() && this.customViewCallback == null) {
						cutoutMode = 1;
					} else {
						cutoutMode = 0;
					}

					CutoutCompat.setMode(attributes, cutoutMode);
					this.getWindow().setAttributes(attributes);
					if (cutoutMode == 1 && this.safeInsetTop > 0) {
						this.getWindow().addFlags(67108864);
					} else {
						this.getWindow().clearFlags(67108864);
					}
				} else {
					WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
					CutoutCompat.resetMode(attributes);
					this.getWindow().setAttributes(attributes);
					// Outside fullscreen, the cutout mode is reset and both translucent flags,
					// status 67108864 and navigation 134217728, are cleared.
					this.getWindow().clearFlags(67108864);
					this.getWindow().clearFlags(134217728);
				}
			}

			decorView.setSystemUiVisibility(visibility);
		}
	}

	public final void hideCustomView() {
		// Does nothing when no custom view is shown. Exceptions from the page's hidden callback
		// are ignored so the view is still removed.
		if (this.customView == null) {
			return;
		}

		try {
			this.customViewCallback.onCustomViewHidden();
		} catch (Exception e) {
		}

		this.getContentView().removeView(this.customView);
		// Both fields are cleared before refreshLayout, so isFullscreenActive sees the custom view
		// as gone. setKeepScreenOn therefore always receives false here.
		this.customViewCallback = null;
		this.customView = null;
		this.refreshLayout();
		ScreenUtils.setKeepScreenOn(this, this.customViewCallback != null);
		// -1 is passed to ScreenUtils.applyOrientation.
		ScreenUtils.applyOrientation(this, -1);
	}

	public final void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// Only one custom view is kept. An earlier one is hidden first so its callback is told.
		if (this.customView != null) {
			this.hideCustomView();
		}

		this.customView = new CustomViewHolder(this, view);
		this.getContentView().addView(this.customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The callback is stored before refreshLayout, so isFullscreenActive sees the custom view.
		this.customViewCallback = callback;
		this.refreshLayout();
		ScreenUtils.setKeepScreenOn(this, this.customViewCallback != null);
	}

	public final void refreshLayout() {
		if (AppUtils.isKitKatOrLater()) {
			this.updateSystemUi();
		}

		// 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN. It is set only when fullscreen is
		// active and the status bar is not meant to show.
		if (!AppSettings.instance.showStatusBarInFullscreen.get() && this.isFullscreenActive()) {
			this.getWindow().addFlags(1024);
		} else {
			this.getWindow().clearFlags(1024);
		}

		ChromeLayout layout = this.browserLayout;
		if (layout != null) {
			boolean fullscreen = this.isFullscreen;
			AddressProgress progress = layout.addressProgress;
			View bar = progress.bar;
			OverlayHost host = progress.chrome;
			// Unless the progress state is 3, the progress bar is moved out of its container and
			// into the overlay host with its stored height.
			if (progress.state != 3) {
				host.chrome.container.removeView(bar);
				host.addOverlay(bar, progress.height);
			}

			layout.topBar.updateParent();
			layout.thumbnails.setCompact(fullscreen);
			layout.updateBottomBar();
		}

		// Tab views exist only after initialization. Each receives isFullscreen, which leaves
		// custom-view fullscreen out.
		if (this.initialized) {
			TabManager manager = TabManager.instance;
			boolean fullscreen = this.isFullscreen;
			ArrayList groups = manager.groups;
			if (groups != null) {
				Iterator groupIterator = groups.iterator();

				while (groupIterator.hasNext()) {
					Iterator tabIterator = ((TabGroup) groupIterator.next()).tabs.iterator();

					while (tabIterator.hasNext()) {
						WebTab content = ((Tab) tabIterator.next()).content;
						if (content != null) {
							TabView tabView = content.holder;
							if (tabView != null) {
								tabView.setTranslationEnabled(fullscreen);
							}
						}
					}
				}
			}
		}

		// While a custom view is shown, a resize event for the active tab is posted one second
		// later, after the layout change.
		if (this.customView != null) {
			Tab tab = TabManager.instance.getActiveTab();
			if (tab != null) {
				WebTab content = tab.content;
				if (content != null) {
					ViewUtils.postDelayed(new ResizeEventRunnable(content, 1), 1000L);
				}
			}
		}
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.attachedToWindow = true;
		if (AppUtils.isPieOrLater()) {
			try {
				// Reading the cutout throws when the insets or the cutout are null, and the inset
				// then counts as 0.
				this.safeInsetTop = this.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
			} catch (Exception e) {
				this.safeInsetTop = 0;
				e.printStackTrace();
			}
		}

		this.refreshLayout();
	}

	@Override
	public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// A long press of back (key code 4) with a repeat count below 2 exits the app once
		// initialized.
		if (this.initialized && event.getRepeatCount() < 2 && event.getKeyCode() == 4) {
			ViewInflater.EXIT_APP.execute();
			return true;
		} else {
			return super.onKeyLongPress(keyCode, event);
		}
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// Releasing the search key (code 84, action 1 is ACTION_UP) opens web search with empty
		// text.
		if (this.initialized && event.getAction() == 1 && event.getKeyCode() == 84) {
			startWebSearch("");
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	public final void startWebSearch(String query) {
		Intent intent = new Intent(this, WebSearchActivity.class);
		intent.putExtra("text", query);
		if (AppUtils.isAndroid10OrLater()) {
			// On Android 10 and later the search screen is told whether the clipboard holds text.
			intent.putExtra("has_clipboard_text", AppInfo.clipboardHasText());
		}

		this.startActivity(intent);
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// On Android 10 and later only ACTION_UP cancels the exit prompt. On older versions every
		// touch event does.
		if ((!AppUtils.isAndroid10OrLater() || event.getAction() == 1) && this.lastBackPressTime > 0L) {
			this.lastBackPressTime = 0L;
		}

		// Exceptions thrown while dispatching are printed and the touch is reported as not
		// handled, so they do not reach the crash handler.
		try {
			return super.dispatchTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public final void onActionModeFinished(ActionMode mode) {
		this.actionCallback = null;
	}

	@Override
	public final void onActionModeStarted(ActionMode callback) {
		this.actionCallback = callback;
	}

	// The request code is the callback's index in the list.
	/** A VIEW intent's http(s) URL becomes the pending session that UrlTabLoader opens in a tab. */
	public final void takeViewIntent(Intent intent) {
		// Only VIEW intents with an http or https URI are taken. Anything else leaves the pending
		// session as it was.
		Uri uri = intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getData() : null;
		if (uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
			pendingSession = new AsyncTask2(uri.toString());
			pendingFlag = false;
		}
	}

	public final void startActivityWithCallback(Intent intent, ActivityResultListener listener) {
		ArrayList callbacks = this.activityResultCallbacks;
		callbacks.add(listener);
		// Worked example: with two callbacks already stored, the new one goes to index 2 and the
		// activity starts with request code 2.
		startActivityForResult(intent, callbacks.size() - 1);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArrayList callbacks = this.activityResultCallbacks;
		// Codes outside the list are left to the base class. A matching callback is called once
		// and its slot is nulled.
		if (requestCode < callbacks.size()) {
			((ActivityResultListener) callbacks.get(requestCode)).onResult(resultCode, data);
			callbacks.set(requestCode, null);

			// Trailing null slots are dropped. Results for 2 and then 0 in [A, B, C] leave [null,
			// B], so B keeps index 1.
			for (int i = callbacks.size() - 1; i >= 0 && callbacks.get(i) == null; i--) {
				callbacks.remove(i);
			}
		}
	}

	public static void showUpdateDialog() {
		AppSettings2 settings = AppSettings.instance;
		// The flag is cleared before any check, so each found update prompts at most once.
		if (settings.smartUpdateFoundNewVersion.get()) {
			settings.smartUpdateFoundNewVersion.set(false);
			// Worked example: a found version equal to or below the running version code returns
			// without a dialog.
			if (settings.smartUpdateVersionCode.get() <= AppInfo.getVersionCode()) {
				return;
			}

			// Builds with the _ausp suffix never show the dialog. _ngp builds show a download
			// button and all others a store button.
			if (!"_ausp".equals(AppInfo.getPackageSuffix())) {
				AlertDialogBuilder builder = new AlertDialogBuilder(BaseActivity.appState.getTopPage());
				builder.setTitle(R.string.update);
				builder.setMessage(R.string.new_version_found);
				int buttonText = "_ngp".equals(AppInfo.getPackageSuffix()) ? R.string.download : R.string.go_to_google_play;
				builder.setPositiveButton(buttonText, new OpenMarketOrExitListener(0));
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.show();
			}
		}
	}

	public static void clearOldCacheFiles(MainActivity activity) {
		File cacheDir = AppInfo.appContext.getCacheDir();
		if (!cacheDir.exists()) {
			return;
		}

		try {
			// Deletes entries accepted by TempFileFilter that isFileOlderThanDays reports as older
			// than one day. A null listing or any exception ends the sweep quietly.
			File[] cacheFiles = cacheDir.listFiles(new TempFileFilter());
			if (cacheFiles != null) {
				for (File file : cacheFiles) {
					if (AppUtils.isFileOlderThanDays(file, 1)) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
