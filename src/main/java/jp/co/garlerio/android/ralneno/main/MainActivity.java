/*
 * Main browser screen that runs the startup sequence and then hosts the tabbed web UI, fullscreen
 * video, menus and exit handling. onCreate installs a crash handler and clears some preference
 * keys, then walks a chain of gates: EULA dialog, crash report or saved state with an optional
 * restore prompt, a failure-count check, an optional bookmark import prompt, and finally initUi.
 * Several of these steps hand control to dialog listeners built with this activity, which carry
 * the chain on. initialized becomes true only at the end of initUi, and most lifecycle, key and
 * menu callbacks do nothing until then. Actions requested while the activity is not current are
 * stored in pendingAction and run on the next resume.
 */
package jp.co.garlerio.android.ralneno.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import java.io.File;
import java.util.LinkedList;

import lib.common.util.CompatUtils;
import lib.common.util.CrashReportLoader;
import lib.common.util.SystemUtils;
import lib.data.model.CrashReport;
import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.AppUtils;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.BrowserSettings;
import jp.co.garlerio.android.ralneno.CrashHandler;
import jp.co.garlerio.android.ralneno.PreferenceKey;
import jp.co.garlerio.android.ralneno.R;
import jp.co.garlerio.android.ralneno.SyncUtils;
import jp.co.garlerio.android.ralneno.bookmark.BookmarkDialogs;
import jp.co.garlerio.android.ralneno.bookmark.BookmarkUi;
import jp.co.garlerio.android.ralneno.download.DownloadActivity;
import jp.co.garlerio.android.ralneno.feed.FeedManager;
import jp.co.garlerio.android.ralneno.history.HistoryManager;
import jp.co.garlerio.android.ralneno.search.WebSearchActivity;
import jp.co.garlerio.android.ralneno.settings.SettingsActivity;
import jp.co.garlerio.android.ralneno.slex.SlexManageActivity;
import jp.co.garlerio.android.ralneno.tab.GroupActivity;
import jp.co.garlerio.android.ralneno.tab.Tab;
import jp.co.garlerio.android.ralneno.tab.TabManager;

/**
 * Shares state with the listener and runnable classes in this package through package-private
 * methods and the exitOptions field.
 */
public class MainActivity extends BaseActivity {

    /** デフォルトブラウザ継続使用確認のインターバル */
    private static final long defaultBrowserCheckInterval = CompatUtils.toMillis(3L);

    /** レビュー要請までのデフォルトブラウザ継続使用期間 */
    private static final long defaultBrowserBecomeDelay = CompatUtils.toMillis(16L);


    /** フルスクリーンモードフラグ */
    private boolean fullscreen = false;

    /** フルスクリーン時のコンテンツフレーム */
    private FrameLayout customViewContainer = null;

    /** フルスクリーン時のコンテンツコールバック */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /** EULA待ち */
    private boolean eulaPending = false;

    /** 初期化済み */
    private boolean initialized = false;

    /** コンテントフレーム */
    private FrameLayout contentFrame;

    /** レイヤーフレーム */
    private LayeredFrame layeredFrame;

    /** ページ内検索バー */
    private PageSearchBar searchBar;

    /** 最終状態があるか */
    private boolean hasLastState;


    /** 再開時に行う処理 */
    private PendingAction pendingAction = null;

    /**
     * ページめくりの矢印アニメーションを開始する
     */
    static void showPageFlipArrow(MainActivity activity) {
        // Makes the foreground flip image visible and animates it; PageFlipArrowListener receives
        // both the activity and the view.
        View view = activity.findViewById(R.id.page_flip_fg_image);
        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.page_flip_arrow);
        animation.setAnimationListener(new PageFlipArrowListener(activity, view));
        view.startAnimation(animation);
    }

    /**
     * ページめくりの戻りアニメーションを開始する
     */
    static void showPageFlipReturn(MainActivity activity) {
        // The background image is animated as it is, without a visibility change here.
        View view = activity.findViewById(R.id.page_flip_bg_image);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.page_flip_return);
        animation.setAnimationListener(new PageFlipReturnListener(activity, view));
        view.startAnimation(animation);
    }

    /**
     * 再開時に行う処理
     */
    final void runPendingAction() {
        // Each stored action runs at most once, because the field is set back to null after the
        // switch.
        if (pendingAction != null) {
            switch (pendingAction) {
            case EXIT:
                showExitDialog();
                break;
            case FIND_TEXT:
                appHelper.post(new FindTextRunnable(this));
                break;
            case VIEW_MODE:
                TabManager.getInstance().getCurrentTab().showViewModes();
                break;
            case BOOKMARK:
                BookmarkDialogs.showAddDialog(TabManager.getInstance().getCurrentTab(),
                        new AddTimeOrderListener(this));
                break;
            case PAGE_FLIP_ANIMATION:
                {
                    // The background image is made visible before the page_flip_go animation
                    // starts on it, so the animation can be seen.
                    findViewById(R.id.page_flip_bg_image).setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.page_flip_go);
                    animation.setAnimationListener(new PageFlipGoListener(this));
                    findViewById(R.id.page_flip_bg_image).startAnimation(animation);
                    break;
                }
            default:
                break;
            }
            pendingAction = null;
        }
    }

    /**
     * 再開可能ファイルのチェック
     */
    final void checkCrashReport() {
        // Checks a crash report written to the app's private files directory under a fixed name.
        File f = new File(appHelper.getContext().getFilesDir(), "crashreport.json");
        CrashReport cr = CrashReportLoader.load(f);
        // The OR keeps a true value already set in onCreate from the saved foreground activity
        // key, so either source is enough to offer a restore.
        hasLastState |= (cr != null);
        // The file is deleted after reading, so a given report affects only one startup.
        appHelper.getContext().deleteFile("crashreport.json");
        if (!hasLastState) {
            startOrRestore();
        } else {
            startOrRestore();
        }
    }

    /**
     * 起動か復元か
     */
    private void startOrRestore() {
        // Without saved state a new session starts and the chain continues directly; otherwise the
        // non-cancelable dialog forces a choice, and its listeners carry on from there.
        if (!hasLastState) {
            TabManager.startSession(true);
            checkAutoSyncCrash();
        } else {
            new AlertDialog.Builder(this)
            .setTitle(R.string.confirm)
            .setMessage(R.string.do_you_restore_last_state)
            .setCancelable(false)
            .setPositiveButton(android.R.string.yes, new RestoreLastStateListener(this))
            .setNegativeButton(android.R.string.no, new DiscardLastStateListener(this))
            .show();
        }
    }

    /**
     * 自動同期クラッシュのチェック
     */
    final void checkAutoSyncCrash() {
        // Example: a stored count of 0 or 1 goes straight to the bookmark step; 2 or more shows
        // the dialog, whose continue button gets the inflated view so it can read the layout's
        // controls.
        if (appHelper.getPrefs().getInt(PreferenceKey.FENRIRPASS_FAILED_COUNT.name(), 0) < 2) {
            checkBookmarkImport();
        } else {
            View v = AppUtils.inflateLayout(R.layout.disabling_auto_sync_layout);
            new AlertDialog.Builder(this)
            .setMessage(R.string.crashed_by_auto_sync)
            .setView(v)
            .setPositiveButton(R.string.continue_, new ExtManager(this, v))
            .setOnCancelListener(new DisableAutoSyncCancelListener(this))
            .show();
        }
    }

    /**
     * ブックマーク取り込みのチェック
     */
    final void checkBookmarkImport() {
        // eulaPending is set only when the EULA dialog was shown in this onCreate, so the import
        // question is asked only on the run where the EULA is accepted.
        if (eulaPending) {
            new AlertDialog.Builder(this)
            .setTitle(R.string.confirm)
            .setMessage(R.string.do_you_import_bookmarks_from_)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new ImportBookmarksListener(this))
            .setNegativeButton(android.R.string.cancel, new ViewModeItemLongClickListener(this))
            .show();
        } else {
            initUi();
        }
    }

    /**
     * UIの初期化
     */
    final void initUi() {
        // Builds the layout once the startup gates have passed; TabManager receives the layered
        // frame and search bar before any tab is loaded here.
        setContentView(R.layout.main_activity);
        // The decor's android.R.id.content frame is kept so a fullscreen custom view can be laid
        // over the whole activity layout.
        contentFrame = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        layeredFrame = new LayeredFrame((FrameLayout) findViewById(R.id.main_layered_frame));
        searchBar = new PageSearchBar(findViewById(R.id.page_search_bar), layeredFrame);
        TabManager.getInstance().setUi(layeredFrame, searchBar);
        BrowserSettings.load();
        int savedViewMode = BrowserSettings.getSavedViewMode();
        // When the current view mode differs from the stored one, the new mode is saved first and
        // the primary and secondary URL tabs are reloaded.
        if (savedViewMode != AppUtils.getViewMode()) {
            // 保存されたViewModeと異なっていたら、タブの表示を更新する
            BrowserSettings.load();
            BrowserSettings.setSavedViewMode(AppUtils.getViewMode());
            TabManager tabManager = TabManager.getInstance();
            BrowserSettings.load();
            tabManager.getTab(BrowserSettings.getPrimaryUrl()).load();
            tabManager = TabManager.getInstance();
            BrowserSettings.load();
            tabManager.getTab(BrowserSettings.getSecondaryUrl()).load();
            // Unless the last URL is reused, one more tab loads: the default URL when the stored
            // mode was 0, otherwise the alternate URL.
            if (!AppHelper.isUseLastUrl()) {
                if (savedViewMode == 0) {
                    tabManager = TabManager.getInstance();
                    BrowserSettings.load();
                    tabManager.getTab(BrowserSettings.getDefaultUrl()).load();
                } else {
                    tabManager = TabManager.getInstance();
                    BrowserSettings.load();
                    tabManager.getTab(BrowserSettings.getAlternateUrl()).load();
                }
            }
        }
        // フルスクリーン設定の読み込み
        fullscreen = AppUtils.isLandscapeDevice()
                && appHelper.getPrefs().getBoolean(PreferenceKey.UI_AUTO_FULLSCREEN_ON_LANDSCAPE.name(),
                        !AppUtils.isTabletDevice());

        updateFullscreen();
        // The review request appears only when checkReviewPrompt returns true and Wi-Fi is enabled
        // at this moment.
        if (checkReviewPrompt()
                && SystemUtils.getWifiManager().getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            new AlertDialog.Builder(this)
            .setTitle(R.string.thank_you_for_use)
            .setMessage(R.string.please_review_)
            .setPositiveButton(R.string.do_review, new ReviewListener(this))
            .setNegativeButton(android.R.string.cancel, new ReviewCancelListener(this))
            .setOnCancelListener(new ReviewDismissListener(this))
            .show();
        }
        // Both posted tasks get this activity; the second is delayed by 1000 ms.
        layeredFrame.show();
        appHelper.post(new UpdateTimeOrderListener(this));
        appHelper.postDelayed(new UrlPatternOrderListener(this), 1000L);
        // Set last, so key, back, menu and lifecycle handlers guarded by this flag ignore events
        // until the layout and frames exist.
        initialized = true;
    }

    /**
     * フルスクリーンモードの更新
     */
    private void updateFullscreen() {
        // The window flag stays on while either fullscreen mode or a custom view is active, while
        // layeredFrame is told only the mode flag; it needs layeredFrame, which initUi assigns.
        if (!fullscreen && customViewCallback == null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        layeredFrame.setFullscreen(fullscreen);
    }

    /**
     * 終了確認ダイアログの表示
     */
    private void showExitDialog(){
        final View v = AppUtils.inflateLayout(R.layout.exit_app_dialog);

        // The three checkboxes start from stored preferences: cache clearing on by default,
        // history clearing and tab closing off.
        CheckBox clearCacheCheck = (CheckBox) v.findViewById(R.id.clear_cache_check);
        CheckBox clearHistoryCheck =  (CheckBox) v.findViewById(R.id.clear_history_check);
        CheckBox closeAllTabsCheck = (CheckBox) v.findViewById(R.id.close_all_tabs_check);

        clearCacheCheck.setChecked(appHelper.getPrefs().getBoolean(PreferenceKey.CLEAR_CACHE_CHECKED
                .name(), true));
        clearHistoryCheck.setChecked(appHelper.getPrefs().getBoolean(PreferenceKey.
                CLEAR_HISTORY_CHECKED.name(), false));
        closeAllTabsCheck.setChecked(appHelper.getPrefs().getBoolean(PreferenceKey.
                CLOSE_ALL_TABS_CHECKED.name(), false));
        BrowserSettings.load();
        // The close-all-tabs option is offered only when the browser setting for closing tabs on
        // exit is enabled.
        closeAllTabsCheck.setVisibility(BrowserSettings.isCloseAllTabsOnExit()
                ? View.VISIBLE : View.GONE);

        // Yes passes the three checkboxes to UaAppOrderListener, which reads their state; No only
        // dismisses.
        new AlertDialog.Builder(this)
        .setTitle(R.string.confirm)
        .setView(v)
        .setMessage(R.string.do_you_exit_application)
        .setPositiveButton(android.R.string.yes, new UaAppOrderListener
                (this, clearCacheCheck, clearHistoryCheck, closeAllTabsCheck))
        .setNegativeButton(android.R.string.no, null)
        .show();

    }

    /**
     * レビュー要請のチェック
     * @return レビューを要求する場合true
     */
    private static boolean checkReviewPrompt() {
        // Returns true only when no review answer is stored, a start time is stored, the check
        // happens within defaultBrowserCheckInterval of the previous one, and more than
        // defaultBrowserBecomeDelay has passed since the start time.
        boolean ret = false;
        if (!appHelper.getPrefs().contains(PreferenceKey.REVIEW_ACCEPTED_OR_DECLINED.name())) {
            // The handler for a bare http URL shows whether this package is the default browser.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
            ResolveInfo res = appHelper.getContext().getPackageManager().resolveActivity(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean isDefault = (res != null)
                    && res.activityInfo.packageName.equals(appHelper.getContext().getPackageName());
            // 解決先がない場合も既定ブラウザのままとみなす
            boolean canOpenHttpUrl = res == null || isDefault;
            boolean becomeDefaultBrowser = false;
            // The first call that finds this app as default stores both times; if it is not
            // default, nothing is stored and the method returns false.
            if (!appHelper.getPrefs().contains(PreferenceKey.DEFAULT_BROWSER_BECOME_TIME.name())) {
                if (isDefault) {
                    appHelper.getPrefs().edit()
                            .putLong(PreferenceKey.DEFAULT_BROWSER_BECOME_TIME.name(),
                                    System.currentTimeMillis())
                            .putLong(PreferenceKey.DEFAULT_BROWSER_CHECK_TIME.name(),
                                    System.currentTimeMillis())
                                    .commit();
                }
            } else {
                // A missing check time reads as 0, which makes the gap larger than any interval.
                long duration = System.currentTimeMillis()
                        - appHelper.getPrefs().getLong(PreferenceKey.DEFAULT_BROWSER_CHECK_TIME.name(), 0);
                // Example: last check 1,000 ms ago (inside the interval) and start time older than
                // the delay refreshes the check time and returns true; if the gap reaches the
                // interval or another browser handles http, both times are removed and tracking
                // starts over.
                if (canOpenHttpUrl && duration < defaultBrowserCheckInterval) {
                    appHelper.getPrefs().edit()
                            .putLong(PreferenceKey.DEFAULT_BROWSER_CHECK_TIME.name(),
                                    System.currentTimeMillis())
                                    .commit();
                    duration = System.currentTimeMillis()
                            - appHelper.getPrefs().getLong(PreferenceKey.DEFAULT_BROWSER_BECOME_TIME.name(), 0);
                    becomeDefaultBrowser = (duration > defaultBrowserBecomeDelay);
                    ret = becomeDefaultBrowser;
                } else {
                    appHelper.getPrefs().edit()
                            .remove(PreferenceKey.DEFAULT_BROWSER_BECOME_TIME.name())
                            .remove(PreferenceKey.DEFAULT_BROWSER_CHECK_TIME.name())
                            .commit();
                }
            }
        }
        return ret;
    }

    @Override
    public final void refreshLayeredFrame() {
        // The base refresh runs before the layered frame refresh.
        super.refreshLayeredFrame();
        layeredFrame.refresh();
    }

    /**
     * フルスクリーンモードを表示する
     * @param view View
     * @param callback CustomViewCallback
     */
    @SuppressWarnings("deprecation")
    public final void showCustomView(final View view, final WebChromeClient.CustomViewCallback callback) {
        // Only one custom view container exists at a time; an existing one is hidden, with its
        // callback notified, before the new one is added.
        if (customViewContainer != null) {
            hideCustomView();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // A black full-size container centered over the content frame keeps the page from showing
        // around the video view.
        customViewContainer = new FrameLayout(appHelper.getContext());
        customViewContainer.setBackgroundColor(Color.BLACK);
        customViewContainer.addView(view, params);
        contentFrame.addView(customViewContainer, params);
        // A non-null callback marks a custom view as shown; updateFullscreen, back handling, pause
        // and menu preparation all check it.
        customViewCallback = callback;
        updateFullscreen();
    }

    /**
     * 再開時の処理を設定する
     * @param action 処理
     */
    public final void setPendingAction(final PendingAction action) {
        // When this activity is current the stored action is handed to a ViewModeRegistry on the
        // UI thread; otherwise it waits for runPendingAction in onResume.
        pendingAction = action;
        if (appHelper.getCurrentActivity() == this) {
            runOnUiThread(new ViewModeRegistry(this));
        }
    }

    /**
     * 検索を開く
     * @param selectedText 選択中のテキスト
     */
    public final void openSearch(final boolean selectedText) {
        Intent intent = new Intent(this, WebSearchActivity.class);
        // With true, the current tab's URL is passed as the initial text; with false, an empty
        // string.
        intent.putExtra("text", selectedText ? TabManager.getInstance().getCurrentTab().getUrl() : "");
        // The fullscreen extra gives the search screen the current mode.
        intent.putExtra("fullscreen", fullscreen);
        startActivity(intent);
    }

    /**
     * フルスクリーンモードを非表示にする
     */
    public final void hideCustomView() {
        if (customViewContainer != null) {
            // The callback is told first, then the container is removed and both fields cleared,
            // so the next updateFullscreen can drop the window flag.
            customViewCallback.onCustomViewHidden();
            contentFrame.removeView(customViewContainer);
            customViewCallback = null;
            customViewContainer = null;
            updateFullscreen();
        }
    }

    /**
     * フルスクリーンモードの設定
     * @param b フルスクリーンモードを有効にするか
     */
    public final void setFullscreen(final boolean b) {
        // Calls with an unchanged value do nothing, so the window flags are not touched again.
        if (fullscreen != b) {
            fullscreen = b;
            updateFullscreen();
        }
    }

    /**
     * ページ内検索を開始する
     */
    public final void findOnPage() {
        // Tablets search through the current tab and the layered frame; other devices use the
        // separate search bar.
        if (CompatUtils.isTablet()) {
            TabManager.getInstance().getCurrentTab().startFind();
            layeredFrame.showFind(true);
        } else {
            searchBar.show(true);
        }
    }

    /**
     * フルスクリーンモードが有効か
     * @return フルスクリーンモードが有効な場合true
     */
    public final boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        boolean ret;
        // Only the release of the search key is consumed after initialization; everything else,
        // including its press, goes to the default dispatch.
        if (initialized && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            openSearch(false);
            ret = true;
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    /**
     * レイヤーキャッシュをクリアする
     */
    public final void clearLayerCache() {
        // Static call, so it acts on LayeredFrame as a whole and not on this activity's frame
        // alone.
        LayeredFrame.recycle();
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Before initialization the back key is ignored, and the base implementation is never
        // called, so back never finishes this activity here.
        if (initialized) {
            long now = System.currentTimeMillis();
            long diff = now - appHelper.getLastBackTime();
            // A press within 250 ms of the last recorded back time is dropped.
            if (diff < 250) {
                return;
            } else {
                // Priority order: close a custom view, then go back in the current tab, and only
                // then move the whole task to the background.
                if (customViewCallback != null) {
                    hideCustomView();
                } else {
                    if (TabManager.getInstance().getCurrentTab().canGoBack()) {
                        TabManager.getInstance().getCurrentTab().goBack();
                    } else {
                        appHelper.getCurrentActivity().moveTaskToBack(true);
                    }
                }
            }
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (initialized) {
            // Landscape takes the auto-fullscreen preference again, while portrait always leaves
            // fullscreen; both hide the keyboard and relayout the frame and current tab.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fullscreen = appHelper.getPrefs().getBoolean(PreferenceKey.UI_AUTO_FULLSCREEN_ON_LANDSCAPE.name(), !AppUtils.isTabletDevice());
                SystemUtils.hideKeyboard(getCurrentFocus());
                layeredFrame.onOrientationChanged();
                TabManager.getInstance().getCurrentTab().onLayoutChanged();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                fullscreen = false;
                SystemUtils.hideKeyboard(getCurrentFocus());
                layeredFrame.onOrientationChanged();
                TabManager.getInstance().getCurrentTab().onLayoutChanged();
            }
            // Runs after any configuration change once initialized, including orientations other
            // than the two handled above.
            updateFullscreen();
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Installed before the base onCreate so exceptions during the rest of startup go to
        // CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        super.onCreate(savedInstanceState);
        // finish() does not return from this method, so startup stops here explicitly.
        if (appHelper.getMainActivity() != this) {
            finish();
            return;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // These five keys are removed from the default preferences on every start.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
        .remove("FENRIRPASS_USERNAME")
        .remove("FENRIRPASS_PASSWORD")
        .remove("FENRIRPASS_LOGINED")
        .remove("FENRIRPASS_AUTO_SYNC_ENABLED")
        .remove("FENRIRPASS_AUTO_SYNC_WHEN_WIFI")
        .commit();
        // A stored foreground activity name means the previous run left state that can be
        // restored.
        hasLastState = appHelper.getPrefs().contains(PreferenceKey.FOREGROUND_ACTIVITY_NAME.name());
        if (appHelper.getPrefs().getBoolean(PreferenceKey.EULA_ACCEPTED.name(), false)) {
            checkCrashReport();
        } else {
            // Marks this run as the first accepted start, which later makes checkBookmarkImport
            // ask about importing.
            eulaPending = true;
            new AlertDialog.Builder(this)
            .setTitle(R.string.ralneno_eula)
            .setMessage(R.string.eula_content)
            .setPositiveButton(R.string.accept, new EulaAcceptListener(this))
            .setNegativeButton(R.string.not_accept, new EulaRejectListener(this))
            .setOnCancelListener(new EulaCancelListener(this))
            .show();
            // The auto-fullscreen preference is written at the time the EULA dialog is shown, on
            // for phones and off for tablets.
            appHelper.getPrefs().edit()
            .putBoolean(PreferenceKey.UI_AUTO_FULLSCREEN_ON_LANDSCAPE.name(), !AppUtils.isTabletDevice())
            .commit();
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        return true;
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exit cleanup needs initialization; exitOptions stays null unless set through this
        // package, in which case only the sync below runs.
        if (initialized) {
            if (exitOptions != null) {
                // Tabs are closed and the emptied session saved only when both the exit option and
                // the browser setting ask for it.
                if (exitOptions.closeAllTabs) {
                    BrowserSettings.load();
                    if (BrowserSettings.isCloseAllTabsOnExit()) {
                        TabManager.getInstance().closeAllTabs();
                        TabManager.getInstance().saveSession();
                    }
                }
                if (exitOptions.clearCache) {
                    AppUtils.clearWebCache();
                }
                // Clearing history also clears the FeedManager data.
                if (exitOptions.clearHistory) {
                    HistoryManager.getInstance().clear();
                    FeedManager.getInstance().clear();
                }
            }
            // Runs on every destroy after initialization, whether or not exit options were set.
            SyncUtils.syncNowOrWhenRunning(new ViewModeAdapter(this), true);
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onKeyLongPress(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
        if (initialized) {
            switch (event.getKeyCode()) {
            // A long press on back opens the exit dialog and consumes the event.
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
            default:
                break;
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onMenuOpened(int, android.view.Menu)
     */
    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {
        // The layered frame is told the menu opened before the default handling runs.
        layeredFrame.onMenuOpened();
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * 終了時オプション
     */
    ExitOptions exitOptions = null;

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
        case R.id.settings:
            appHelper.startActivity(SettingsActivity.class);
            ret = true;
            break;
        case R.id.exit_application:
            showExitDialog();
            ret = true;
            break;
        case R.id.download_history:
            appHelper.startActivity(DownloadActivity.class);
            ret = true;
            break;
        case R.id.select_text:
            layeredFrame.selectText();
            ret = true;
            break;
        case R.id.search_on_page:
            findOnPage();
            ret = true;
            break;
        case R.id.share_page:
            TabManager.getInstance().getCurrentTab().share();
            ret = true;
            break;
        case R.id.group:
            appHelper.startActivity(GroupActivity.class);
            ret = true;
            break;
        case R.id.forward:
            TabManager.getInstance().getCurrentTab().goForward();
            ret = true;
            break;
        case R.id.home:
            // The home page is read after reloading settings, so a changed setting is used.
            Tab tab = TabManager.getInstance().getCurrentTab();
            BrowserSettings.load();
            tab.loadUrl(BrowserSettings.getHomePage());
            ret = true;
            break;
        case R.id.fullscreen:
            // Toggles the mode directly rather than through setFullscreen, which would compare
            // with the current value.
            fullscreen = !fullscreen;
            updateFullscreen();
            ret = true;
            break;
        case R.id.bookmark:
            // The bookmark UI is initialized before each open.
            BookmarkUi.init();
            BookmarkUi.open();
            ret = true;
            break;
        case R.id.extension:
            appHelper.startActivity(SlexManageActivity.class);
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onOptionsMenuClosed(android.view.Menu)
     */
    @Override
    public void onOptionsMenuClosed(final Menu menu) {
        // The layered frame is notified before the default close handling.
        layeredFrame.onMenuClosed();
        super.onOptionsMenuClosed(menu);
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Cookie sync stops on every pause and restarts in onResume, whether or not initialization
        // finished.
        CookieSyncManager.getInstance().stopSync();
        if (initialized) {
            // A shown custom view is closed on pause, so its callback is notified before the tabs
            // pause.
            if (customViewCallback != null) {
                hideCustomView();
            }
            TabManager.getInstance().pauseAll();
            // Called for its preference updates to the default-browser tracking; the returned
            // value is not used here.
            checkReviewPrompt();
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        boolean ret = false;
        // Returning false keeps the options menu from appearing before initialization or while a
        // custom view is shown.
        if (initialized && customViewCallback == null) {
            ret = super.onPrepareOptionsMenu(menu);
        }
        return ret;
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
        if (initialized) {
            // Each saved URL has its tab loaded and its state restored before the layered frame is
            // shown again.
            for (String url: (LinkedList<String>) appHelper.getSavedUrls()) {
                TabManager.getInstance().getTab(url).load().restoreState();
            }
            layeredFrame.show();
        }
        // Runs after the initialized check, so a stored action runs on every resume, initialized
        // or not.
        runPendingAction();
    }

}
