/*
 * Binds the browser's persisted settings to typed wrapper objects that share one private
 * SharedPreferences file, named after the package with "_preferences" appended. The constructor
 * does all the work. It opens that file once from AppInfo.appContext, then hands it to each Int,
 * Long, Boolean or String wrapper together with a key string and, for most, a fallback value, so
 * every field reads and writes the same store. A few fallbacks are computed from the device at
 * construction: the tablet check, the platform SDK level and a string resource. The remaining
 * helpers read the application configuration's night bits, turn an orientation code into a sign,
 * map a stored string that has no field of its own to a topic count, and parse a setting reached
 * through AppSettings.instance.
 */
package app.browser2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;

import app.bookmark.AutoSyncTimer;
import common.FileNameUtils;
import app.util.AppInfo;
import app.util.BooleanPreference;
import app.util.IntPreference;
import app.util.LongPreference;
import app.util.StringPreference;

import jp.co.garlerio.android.ralneno.R;

/**
 * Every field is public final, so callers share the wrapper objects built in the constructor and
 * nothing reassigns them afterwards.
 */
public final class AppSettings2 {

    /**
     * The single store behind every wrapper below. Its name, package name plus "_preferences", is
     * the name the platform's PreferenceManager uses for an app's default preferences, so code
     * using that default store sees the same entries.
     */
    public final SharedPreferences preferences;

    public final IntPreference screenOrientation;

    public final IntPreference nightModeBrightness;

    public final IntPreference bookmarkHistoryLastIndex;
    public final IntPreference smartUpdateVersionCode;
    public final IntPreference lastVersionCode;
    public final IntPreference garlerioPassFailedCount;
    /**
     * This is the only field not tied to a preferences key. Its initializer runs before the
     * constructor body and does not depend on AppInfo.appContext.
     */
    public final AutoSyncTimer autoSyncTimer = new AutoSyncTimer();
    public final IntPreference tabWidthPercent;
    public final IntPreference panelBgOpacityPercent;
    public final IntPreference activeTabIndicatorOpacityPercent;
    public final IntPreference activeGroupTabCount;
    public final IntPreference textZoomValue;
    public final IntPreference minFontSizeValue;

    public final LongPreference adBlockCount;
    public final LongPreference bookmarkLastSelectedFolderId;
    public final LongPreference smartUpdateTime;
    public final LongPreference garlerioPassLastTime;

    public final BooleanPreference eulaAccepted;
    public final IntPreference eulaAcceptedVersion;
    /**
     * The OnExit and OnSettings groups use separate keys, so changing one flag never changes its
     * twin. The OnSettings group has no counterpart for tab offline data or for closing tabs.
     */
    public final BooleanPreference clearCacheCheckedOnExit;
    public final BooleanPreference clearHistoryCheckedOnExit;
    public final BooleanPreference clearCloseHistoryCheckedOnExit;
    public final BooleanPreference clearSearchKeywordsCheckedOnExit;
    public final BooleanPreference clearCookiesCheckedOnExit;
    public final BooleanPreference clearFormDataCheckedOnExit;
    public final BooleanPreference clearPasswordsCheckedOnExit;
    public final BooleanPreference clearGeoHistoryCheckedOnExit;
    public final BooleanPreference clearHtml5StorageCheckedOnExit;
    public final BooleanPreference clearTabOfflineDataCheckedOnExit;
    public final BooleanPreference closeTabsCheckedOnExit;
    public final BooleanPreference clearCacheCheckedOnSettings;
    public final BooleanPreference clearHistoryCheckedOnSettings;
    public final BooleanPreference clearCloseHistoryCheckedOnSettings;
    public final BooleanPreference clearSearchKeywordsCheckedOnSettings;
    public final BooleanPreference clearCookiesCheckedOnSettings;
    public final BooleanPreference clearFormDataCheckedOnSettings;
    public final BooleanPreference clearPasswordsCheckedOnSettings;
    public final BooleanPreference clearGeoHistoryCheckedOnSettings;
    public final BooleanPreference clearHtml5StorageCheckedOnSettings;
    public final BooleanPreference tabRestore;
    public final BooleanPreference appWasForeground;
    public final IntPreference crashCount;
    public final BooleanPreference uiAutoFullscreenOnPortrait;
    public final BooleanPreference uiAutoFullscreenOnLandscape;
    public final BooleanPreference askWhenExiting;
    public final BooleanPreference smartUpdateFoundNewVersion;
    public final BooleanPreference showStatusBarInFullscreen;
    public final BooleanPreference showNavigationBarInFullscreen;
    public final BooleanPreference adjustScreenOrientationWithFullScreenVideo;
    public final BooleanPreference showNewTabButton;
    public final BooleanPreference titleTypeTab;

    public final BooleanPreference alwaysBacklightOn;
    public final BooleanPreference nightModeEnabled;
    public final BooleanPreference allGesturesEnable;
    public final BooleanPreference detailsEnableHoldAndGo;
    public final BooleanPreference customPanelExtendSize;
    public final BooleanPreference adBlockEnabled;
    public final BooleanPreference backupSettingsChecked;
    public final BooleanPreference backupBookmarksChecked;
    public final BooleanPreference backupTabsChecked;
    public final BooleanPreference backupExtensionsChecked;

    public final BooleanPreference backupAutofillChecked;

    public final BooleanPreference detailsAlwaysEnablePlugins;
    public final BooleanPreference offlineTab;
    public final BooleanPreference allowFileUrl;
    public final BooleanPreference alwaysOpenInSameTab;
    public final BooleanPreference bookmarkAddQuickly;
    public final BooleanPreference bookmarkModified;

    public final BooleanPreference lowerTabBar;
    public final BooleanPreference detailsEnableScrollGrip;
    public final BooleanPreference gestureEnableSwipeEdge;

    public final BooleanPreference detailsAskWhenDownloading;
    public final BooleanPreference streamingEnabled;
    public final BooleanPreference gestureEnableS;
    public final BooleanPreference gestureEnableU;
    public final BooleanPreference gestureEnableRotate2;
    public final BooleanPreference gestureEnableRotate;
    public final BooleanPreference gestureEnableDiagonal;
    public final BooleanPreference gestureEnableUpDownToEdge;
    public final BooleanPreference gestureEnableL;
    public final BooleanPreference gestureEnableL2;
    public final BooleanPreference gestureEnableRevL;
    public final BooleanPreference gestureEnableUpRightOrLeft;
    public final BooleanPreference gestureEnableFlick;
    public final BooleanPreference privacyAcceptCookies;
    public final BooleanPreference privacyBlockThirdPartyCookies;
    public final BooleanPreference autoFitPages;
    public final BooleanPreference loadWithOverview;
    public final BooleanPreference forceEnableZoom;
    public final BooleanPreference saveFormData;
    public final BooleanPreference securitySavePassword;
    public final BooleanPreference securityWarning;
    public final BooleanPreference securityEnableGeolocationInformation;
    public final BooleanPreference pickupSearchAccepted;
    public final BooleanPreference pickupScoreOrder;
    public final BooleanPreference minimizeWhenIntentTabClosed;
    public final BooleanPreference displaySearchBookmarkOnNewTabPage;
    public final BooleanPreference displayVoiceSearchOnSearchScreen;
    public final BooleanPreference useThinTopBar;
    public final BooleanPreference flavorFlagSetting;
    public final BooleanPreference topBarShowAuto;
    public final BooleanPreference bookmarkLastLocation;
    public final StringPreference tabHomeUrl;
    public final StringPreference whenClosingCurrentTab;
    public final StringPreference viewModeSortType;
    public final StringPreference detailsSearchEngineSetting;
    public final StringPreference defaultZoom;
    public final StringPreference tabNumberRestriction;
    public final StringPreference tabNumberPerGroupRestriction;
    public final BooleanPreference tabNumberPerGroupRestrictionConfirmed;
    public final StringPreference garlerioPassLastHash;
    public final StringPreference garlerioPassLastJson;
    public final StringPreference backKeyBehavior;
    public final StringPreference gestureSwipe;
    public final StringPreference gestureSwipeFromEdge;
    public final StringPreference gestureUpRightOrLeft;
    public final StringPreference topicsSourceOrderIds;
    public final StringPreference detailsLastDownloadDir;
    public final StringPreference folderLastGuid;
    public final StringPreference folderSortBy;
    public final StringPreference garlerioFsSortBy;
    public final StringPreference garlerioFsLastGuid;
    public final StringPreference bookmarkOpenedInTab;
    public final StringPreference searchOpenedInTab;
    public final StringPreference intentOpenedInTab;
    public final StringPreference darkThemeSetting;
    public final BooleanPreference activateHoldAndGoTab;
    public final StringPreference lastBackupFolderUri;

    public final BooleanPreference openHttpLinksInSupportedApps;

    public final BooleanPreference connectSaveQuietly;
    public final BooleanPreference connectLaterQuietly;
    public final BooleanPreference passConnectEnabled;

    /**
     * AppInfo.appContext must already be set when this runs. Its context supplies both the file name
     * and the home URL string, so constructing earlier would fail before any field is assigned.
     */
    public AppSettings2() {
        super();
        final Context ctx = AppInfo.appContext;
        // MODE_PRIVATE limits the file to this app. Within one process the platform hands back the
        // same cached SharedPreferences object for the same name, so a second AppSettings2 sees
        // and changes the same data.
        this.preferences = ctx.getSharedPreferences((ctx.getPackageName() + "_preferences"), Context.MODE_PRIVATE);

        // Each key string is the on-disk name of its entry. Changing a key, even only to alter its
        // spelling, makes the field read a different entry and leaves any value saved under the
        // old key unread. The fallback here, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, is the
        // platform's -1 "no preference" orientation.
        screenOrientation = new IntPreference(preferences, "SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        nightModeBrightness = new IntPreference(preferences, "NIGHT_MODE_BRIGHTNESS", 5);

        bookmarkHistoryLastIndex = new IntPreference(preferences, "BOOKMARK_HISTORY_ACTIVITY_LAST_INDEX", 0);
        smartUpdateVersionCode = new IntPreference(preferences, "SMART_UPDATE_VERSION_CODE", 0);
        lastVersionCode = new IntPreference(preferences, "LAST_VERSION_CODE", 0);
        // Here and on the other pass lines, the key strings carry a different prefix from the
        // field names. Only the key string decides which stored entry is used.
        garlerioPassFailedCount = new IntPreference(preferences, "FENRIRPASS_FAILED_COUNT", 0);
        tabWidthPercent = new IntPreference(preferences, "TAB_WIDTH_PERCENT", 100);
        panelBgOpacityPercent = new IntPreference(preferences, "PANEL_BG_OPACITY_PERCENT", 100);
        activeTabIndicatorOpacityPercent = new IntPreference(preferences, "ACTIVE_TAB_INDICATOR_OPACITY_PERCENT", 100);
        activeGroupTabCount = new IntPreference(preferences, "ACTIVE_GROUP_TAB_COUNT", 0);
        textZoomValue = new IntPreference(preferences, "TEXT_ZOOM_VALUE", 100);
        minFontSizeValue = new IntPreference(preferences, "MIN_FONT_SIZE_VALUE", 1);

        // These four LongPreference wrappers are built without a fallback argument, unlike the
        // Int, Boolean and String ones. What they return for a key that was never written is
        // therefore decided inside LongPreference.
        adBlockCount = new LongPreference(preferences, "AD_BLOCK_COUNT");
        bookmarkLastSelectedFolderId = new LongPreference(preferences, "BOOKMARK_LAST_SELECTED_FOLDER_ID");
        smartUpdateTime = new LongPreference(preferences, "SMART_UPDATE_TIME");
        garlerioPassLastTime = new LongPreference(preferences, "FENRIRPASS_LAST_TIME");

        eulaAccepted = new BooleanPreference(preferences, "EULA_ACCEPTED", false);
        // The accepted version has its own int key next to the boolean flag, so the two are stored
        // and read independently.
        eulaAcceptedVersion = new IntPreference(preferences, "EULA_ACCEPTED_VERSION", 0);
        clearCacheCheckedOnExit = new BooleanPreference(preferences, "CLEAR_CACHE_CHECKED_ON_EXIT", false);
        clearHistoryCheckedOnExit = new BooleanPreference(preferences, "CLEAR_HISTORY_CHECKED_ON_EXIT", false);
        clearCloseHistoryCheckedOnExit = new BooleanPreference(preferences, "CLEAR_CLOSE_HISTORY_CHECKED_ON_EXIT", false);
        clearSearchKeywordsCheckedOnExit = new BooleanPreference(preferences, "CLEAR_SEARCH_KEYWORDS_CHECKED_ON_EXIT", false);
        clearCookiesCheckedOnExit = new BooleanPreference(preferences, "CLEAR_COOKIES_CHECKED_ON_EXIT", false);
        clearFormDataCheckedOnExit = new BooleanPreference(preferences, "CLEAR_FORM_DATA_CHECKED_ON_EXIT", false);
        clearPasswordsCheckedOnExit = new BooleanPreference(preferences, "CLEAR_PASSWORDS_CHECKED_ON_EXIT", false);
        clearGeoHistoryCheckedOnExit = new BooleanPreference(preferences, "CLEAR_GEO_HISTORY_CHECKED_ON_EXIT", false);
        clearHtml5StorageCheckedOnExit = new BooleanPreference(preferences, "CLEAR_HTML5_STORAGE_CHECKED_ON_EXIT", false);
        clearTabOfflineDataCheckedOnExit = new BooleanPreference(preferences, "CLEAR_TAB_OFFLINE_DATA_CHECKED_ON_EXIT", false);
        closeTabsCheckedOnExit = new BooleanPreference(preferences, "CLOSE_TABS_CHECKED_ON_EXIT", false);
        clearCacheCheckedOnSettings = new BooleanPreference(preferences, "CLEAR_CACHE_CHECKED_ON_SETTINGS", false);
        clearHistoryCheckedOnSettings = new BooleanPreference(preferences, "CLEAR_HISTORY_CHECKED_ON_SETTINGS", false);
        clearCloseHistoryCheckedOnSettings = new BooleanPreference(preferences, "CLEAR_CLOSE_HISTORY_CHECKED_ON_SETTINGS", false);
        clearSearchKeywordsCheckedOnSettings = new BooleanPreference(preferences, "CLEAR_SEARCH_KEYWORDS_CHECKED_ON_SETTINGS", false);
        clearCookiesCheckedOnSettings = new BooleanPreference(preferences, "CLEAR_COOKIES_CHECKED_ON_SETTINGS", false);
        clearFormDataCheckedOnSettings = new BooleanPreference(preferences, "CLEAR_FORM_DATA_CHECKED_ON_SETTINGS", false);
        clearPasswordsCheckedOnSettings = new BooleanPreference(preferences, "CLEAR_PASSWORDS_CHECKED_ON_SETTINGS", false);
        clearGeoHistoryCheckedOnSettings = new BooleanPreference(preferences, "CLEAR_GEO_HISTORY_CHECKED_ON_SETTINGS", false);
        clearHtml5StorageCheckedOnSettings = new BooleanPreference(preferences, "CLEAR_HTML5_STORAGE_CHECKED_ON_SETTINGS", false);
        tabRestore = new BooleanPreference(preferences, "TAB_RESTORE", true);
        appWasForeground = new BooleanPreference(preferences, "APP_WAS_FOREGROUND", false);
        crashCount = new IntPreference(preferences, "CRASH_COUNT", 0);
        uiAutoFullscreenOnPortrait = new BooleanPreference(preferences, "UI_AUTO_FULLSCREEN_ON_PORTRAIT", false);
        // The fallback is the inverse of AppInfo.isTablet(), evaluated once here. On a phone it is
        // true and on a tablet false, while the portrait twin above is false on both.
        uiAutoFullscreenOnLandscape = new BooleanPreference(preferences, "UI_AUTO_FULLSCREEN_ON_LANDSCAPE", !AppInfo.isTablet());
        askWhenExiting = new BooleanPreference(preferences, "ASK_WHEN_EXITING", true);
        smartUpdateFoundNewVersion = new BooleanPreference(preferences, "SMART_UPDATE_FOUND_NEW_VERSION", false);
        showStatusBarInFullscreen = new BooleanPreference(preferences, "SHOW_STATUS_BAR_IN_FULLSCREEN", false);
        showNavigationBarInFullscreen = new BooleanPreference(preferences, "SHOW_NAVIGATION_BAR_IN_FULLSCREEN", false);
        adjustScreenOrientationWithFullScreenVideo = new BooleanPreference(preferences, "ADJUST_SCREEN_ORIENTATION_WITH_FULL_SCREEN_VIDEO", true);
        showNewTabButton = new BooleanPreference(preferences, "SHOW_NEW_TAB_BUTTON", true);
        titleTypeTab = new BooleanPreference(preferences, "TITLE_TYPE_TAB", true);

        alwaysBacklightOn = new BooleanPreference(preferences, "ALWAYS_BACKLIGHT_ON", false);
        nightModeEnabled = new BooleanPreference(preferences, "NIGHT_MODE_ENABLED", false);
        allGesturesEnable = new BooleanPreference(preferences, "ALL_GESTURES_ENABLE", true);
        detailsEnableHoldAndGo = new BooleanPreference(preferences, "DETAILS_ENABLE_HOLD_AND_GO", true);
        customPanelExtendSize = new BooleanPreference(preferences, "CUSTOM_PANEL_EXTEND_SIZE", false);
        adBlockEnabled = new BooleanPreference(preferences, "AD_BLOCK_ENABLED", false);
        backupSettingsChecked = new BooleanPreference(preferences, "BACKUP_SETTINGS_CHECKED", true);
        backupBookmarksChecked = new BooleanPreference(preferences, "BACKUP_BOOKMARKS_CHECKED", false);
        backupTabsChecked = new BooleanPreference(preferences, "BACKUP_TABS_CHECKED", false);
        backupExtensionsChecked = new BooleanPreference(preferences, "BACKUP_EXTENSIONS_CHECKED", false);
        backupAutofillChecked = new BooleanPreference(preferences, "BACKUP_AUTOFILL_CHECKED", false);
        detailsAlwaysEnablePlugins = new BooleanPreference(preferences, "DETAILS_ALWAYS_ENABLE_PLUGINS", false);
        // The SDK test runs when this object is built. API 22 and above gives true, API 21 and
        // below gives false. forceEnableZoom further down uses the same test.
        offlineTab = new BooleanPreference(preferences, "OFFLINE_TAB", Build.VERSION.SDK_INT >= 22); // Android 5.1+
        allowFileUrl = new BooleanPreference(preferences, "ALLOW_FILE_URL", false);
        alwaysOpenInSameTab = new BooleanPreference(preferences, "ALWAYS_OPEN_IN_SAME_TAB", true);
        bookmarkAddQuickly = new BooleanPreference(preferences, "BOOKMARK_ADD_QUICKLY", false);
        bookmarkModified = new BooleanPreference(preferences, "BOOKMARK_MODIFIED", false);
        lowerTabBar = new BooleanPreference(preferences, "LOWER_TAB_BAR", false);
        detailsEnableScrollGrip = new BooleanPreference(preferences, "DETAILS_ENABLE_SCROLL_GRIP", true);
        gestureEnableSwipeEdge = new BooleanPreference(preferences, "GESTURE_ENABLE_SWIPE_EDGE", true);
        detailsAskWhenDownloading = new BooleanPreference(preferences, "DETAILS_ASK_WHEN_DOWNLOADING", true);
        streamingEnabled = new BooleanPreference(preferences, "STREAMING_ENABLED", true);
        gestureEnableS = new BooleanPreference(preferences, "GESTURE_ENABLE_S", true);
        gestureEnableU = new BooleanPreference(preferences, "GESTURE_ENABLE_U", true);
        gestureEnableRotate2 = new BooleanPreference(preferences, "GESTURE_ENABLE_ROTATE2", true);
        gestureEnableRotate = new BooleanPreference(preferences, "GESTURE_ENABLE_ROTATE", true);
        gestureEnableDiagonal = new BooleanPreference(preferences, "GESTURE_ENABLE_DIAGONAL", true);
        gestureEnableUpDownToEdge = new BooleanPreference(preferences, "GESTURE_ENABLE_UP_DOWN_TO_EDGE", true);
        gestureEnableL = new BooleanPreference(preferences, "GESTURE_ENABLE_L", true);
        gestureEnableL2 = new BooleanPreference(preferences, "GESTURE_ENABLE_L2", true);
        gestureEnableRevL = new BooleanPreference(preferences, "GESTURE_ENABLE_REV_L", true);
        gestureEnableUpRightOrLeft = new BooleanPreference(preferences, "GESTURE_ENABLE_UP_RIGHT_OR_LEFT", true);
        gestureEnableFlick = new BooleanPreference(preferences, "GESTURE_ENABLE_FLICK", true);

        privacyAcceptCookies = new BooleanPreference(preferences, "PRIVACY_ACCEPT_COOKIES", true);
        privacyBlockThirdPartyCookies = new BooleanPreference(preferences, "PRIVACY_BLOCK_THIRD_PARTY_COOKIES", true);
        autoFitPages = new BooleanPreference(preferences, "AUTO_FIT_PAGES", true);
        loadWithOverview = new BooleanPreference(preferences, "LOAD_WITH_OVERVIEW", true);
        // Same SDK-based fallback as offlineTab. The key text must stay exactly as written because
        // it names the stored entry.
        forceEnableZoom = new BooleanPreference(preferences, "FORFCE_ENABLE_ZOOM", Build.VERSION.SDK_INT >= 22); // Android 5.1+
        saveFormData = new BooleanPreference(preferences, "SAVE_FORM_DATA", true);
        securitySavePassword = new BooleanPreference(preferences, "SECURITY_SAVE_PASSWORD", true);
        securityWarning = new BooleanPreference(preferences, "SECURITY_WARNING", true);
        securityEnableGeolocationInformation = new BooleanPreference(preferences, "SECURITY_ENABLE_GEOLOCATION_INFORMATION", true);
        pickupSearchAccepted = new BooleanPreference(preferences, "PICKUP_SEARCH_ACCEPTED", false);
        pickupScoreOrder = new BooleanPreference(preferences, "PICKUP_SCORE_ORDER", true);
        minimizeWhenIntentTabClosed = new BooleanPreference(preferences, "MINIMIZE_WHEN_INTENT_TAB_CLOSED", true);
        displaySearchBookmarkOnNewTabPage = new BooleanPreference(preferences, "DISPLAY_SEARCH_BOOKMARK_ON_NEW_TAB_PAGE", true);
        // As with every key here, the text is kept exactly as written, since it names the entry
        // already on disk.
        displayVoiceSearchOnSearchScreen = new BooleanPreference(preferences, "DISPLAY_VOICE_SEARCH_ON_SEACH_SCREEN", false);
        useThinTopBar = new BooleanPreference(preferences, "USE_THIN_TOP_BAR", false);
        flavorFlagSetting = new BooleanPreference(preferences, "FLAVOR_FLAG", true);
        topBarShowAuto = new BooleanPreference(preferences, "TOP_BAR_SHOW_AUTO", false);
        bookmarkLastLocation = new BooleanPreference(preferences, "BOOKMARK_LAST_LOCATION", true);

        // The fallback is read from a string resource at construction. It therefore follows the
        // locale and resources in effect at that moment, and a later locale change does not update
        // it for this instance.
        tabHomeUrl = new StringPreference(preferences, "TAB_HOME_URL", ctx.getString(R.string.default_home_url));
        whenClosingCurrentTab = new StringPreference(preferences, "WHEN_CLOSING_CURRENT_TAB", "FOCUS_RIGHT_TAB");
        viewModeSortType = new StringPreference(preferences, "VIEW_MODE_SORT_TYPE", "");
        detailsSearchEngineSetting = new StringPreference(preferences, "DETAILS_SEARCH_ENGINE_SETTING", "");
        defaultZoom = new StringPreference(preferences, "DEFAULT_ZOOM", "MEDIUM");
        // These limits are kept as text, "10" and "-1", not as IntPreference. Readers have to
        // parse them, and a stored value that is not a number reaches them unchanged.
        tabNumberRestriction = new StringPreference(preferences, "TAB_NUMBER_RESTRICTION", "10");
        tabNumberPerGroupRestriction = new StringPreference(preferences, "TAB_NUMBER_PER_GROUP_RESTRICTION", "-1");
        tabNumberPerGroupRestrictionConfirmed = new BooleanPreference(preferences, "TAB_NUMBER_PER_GROUP_RESTRICTION_COMFIRMED", true);
        garlerioPassLastHash = new StringPreference(preferences, "FENRIRPASS_LAST_HASH", "");
        garlerioPassLastJson = new StringPreference(preferences, "FENRIRPASS_LAST_JSON", "");
        backKeyBehavior = new StringPreference(preferences, "BACK_KEY_BEHAVIOR", "");
        // Each of the three gesture choices starts from a different word. Swipe, swipe-from-edge
        // and up-right-or-left are stored under separate keys and can be set independently.
        gestureSwipe = new StringPreference(preferences, "GESTURE_SWIPE", "GESTURE_TOUCH_PAGING");
        gestureSwipeFromEdge = new StringPreference(preferences, "GESTURE_SWIPE_FROM_EDGE", "GESTURE_THUMBING");
        gestureUpRightOrLeft = new StringPreference(preferences, "GESTURE_UP_RIGHT_OR_LEFT", "GESTURE_BACK_FORWARD");
        topicsSourceOrderIds = new StringPreference(preferences, "TOPICS_SOURCE_ORDER_IDS", "");
        // null is passed as the fallback here and for the two GUID settings below. A caller that
        // treats the result as text has to allow for null.
        detailsLastDownloadDir = new StringPreference(preferences, "DETAILS_LAST_DOWNLOAD_DIR", null);
        folderLastGuid = new StringPreference(preferences, "FOLDER_LAST_GUID", null);
        folderSortBy = new StringPreference(preferences, "FOLDER_SORT_BY", "MANUAL");
        garlerioFsSortBy = new StringPreference(preferences, "FENRIRFS_SORT_BY", "VISIT_TIME_DESC");
        garlerioFsLastGuid = new StringPreference(preferences, "FENRIRFS_LAST_GUID", null);
        // Bookmarks and search share the same starting word, while intentOpenedInTab on the third
        // line starts from a different one. The stored text is what a later read returns.
        bookmarkOpenedInTab = new StringPreference(preferences, "BOOKMARK_OPENED_IN_TAB", "IN_BLANK_OR_NEW_TAB");
        searchOpenedInTab = new StringPreference(preferences, "SEARCH_OPENED_IN_TAB", "IN_BLANK_OR_NEW_TAB");
        intentOpenedInTab = new StringPreference(preferences, "INTENT_OPENED_IN_TAB", "IN_NEW_TAB");
        // readStoredValue further down reads this setting's text, through AppSettings.instance,
        // and hands it to a version-code parser.
        darkThemeSetting = new StringPreference(preferences, "DARK_THEME_SETTING", "ENABLED_EXCEPT_WEB");
        activateHoldAndGoTab = new BooleanPreference(preferences, "ACTIVATE_HOLD_AND_GO_TAB", false);

        lastBackupFolderUri = new StringPreference(preferences, "LAST_BACKUP_FOLDER_URI", "");

        openHttpLinksInSupportedApps = new BooleanPreference(preferences, "OPEN_HTTP_LINKS_IN_SUPPORTED_APPS", false);

        // The quietly toggles of the Connect save and later dialogs.
        connectSaveQuietly = new BooleanPreference(preferences, "PASS_CONNECT_SAVE_QUIETLY", false);
        connectLaterQuietly = new BooleanPreference(preferences, "PASS_CONNECT_LATER_QUIETLY", false);
        // Whether the Connect actions of the action panel are offered (with a logged-in account).
        passConnectEnabled = new BooleanPreference(preferences, "PASS_CONNECT_ENABLED", true);
    }

    // Returns -1 for the values 2 and 3, otherwise 1
    public static int orientationSign(final int orientationType) {
        // Every other int, including negatives and values above 3, falls through to 1, so the
        // result is only ever -1 or 1. For example, 0 gives 1 and 3 gives -1.
        return (
                (
                        (orientationType == 3)
                        || (orientationType == 2)
                ) ? -1 : 1
        );
    }

    /**
     * The night bits of the current configuration's uiMode: UI_MODE_NIGHT_NO or UI_MODE_NIGHT_YES,
     * and 0 only while the system has not decided. MainActivity compares the value between resumes
     * to notice a day/night change.
     */
    public static int currentUiMode() {
        // This uses the application context's configuration, not an activity's. Masking drops the
        // type bits: a normal-type device in night mode has uiMode 0x21, and 0x21 & 0x30 gives
        // 0x20, UI_MODE_NIGHT_YES.
        return AppInfo.appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    /**
     * This setting has no wrapper field. It is read straight from the store on each call, so the
     * result follows the latest saved value.
     */
    public final int getTopicsMaxEntries() {
        final String key = "TOPICS_MAX_ENTRIES";
        // A missing key yields "TOPICS_05_ENTRIES". If the key holds a non-string value,
        // SharedPreferences.getString throws ClassCastException, which this method does not catch.
        final String name = this.preferences.getString(key, "TOPICS_05_ENTRIES");
        // Trace: stored "TOPICS_20_ENTRIES" returns 20. Any unrecognised text, such as
        // "TOPICS_15_ENTRIES", reaches the default branch and returns 5, the same as a missing
        // key.
        switch (name) {
            case "TOPICS_05_ENTRIES":
                return 5;
            case "TOPICS_10_ENTRIES":
                return 10;
            case "TOPICS_20_ENTRIES":
                return 20;
            case "TOPICS_30_ENTRIES":
                return 30;
            default:
                return 5;
        }
    }

    /**
     * This method is static, so it reads through AppSettings.instance rather than through any
     * instance.
     */
    public static int readStoredValue() {
        // This read sits outside the try below, so a failure here propagates to the caller. Only
        // exceptions raised by the parse are turned into 0.
        final String str = AppSettings.instance.darkThemeSetting.get();
        try {
            // Any exception from FileNameUtils.parseVersionCode is caught and reported as 0. A
            // caller therefore cannot tell a stored 0 from text that failed to parse.
            return FileNameUtils.parseVersionCode(str);
        } catch (Exception e) {
            return 0;
        }
    }
}
