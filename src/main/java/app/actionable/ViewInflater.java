/*
 * An enum of the actions a toolbar button or panel cell can run, each carrying its chooser group,
 * title string and icon drawable. Callers get an action's label from loadLabel (sometimes
 * asynchronously), its view from createButton, and its settings editors from addItems, then run it
 * with apply, passing the button's JSON settings and the TopBarController of the window. apply
 * reads the active tab of TabManager.instance on every call and switches on the constant,
 * returning quietly in many cases when there is no tab, view or setting. RESTORE_TAB and EXTENSION
 * go to a database executor and finish in callbacks; static helpers build the panel and the exit
 * dialog.
 */
package app.actionable;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import java.util.Arrays;
import java.util.LinkedList;

import app.async.AsyncTask2;
import app.autofill.AutofillRegistry;
import app.bookmark.DialogClickHandler;
import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.browser2.NavigationManager;
import app.chrome.ActionCallback;
import app.dialog.AlertDialogBuilder;
import app.dialog.MainActivityTask;
import app.dialog.SettingsSaveListener;
import app.dialog.TopBarController;
import app.extensions.ExtensionInfo;
import app.extensions.ExtensionLoader;
import app.extensions.ExtensionServices;
import app.extensions.UserScriptStore;
import app.json.JsonArray;
import app.json.JsonObject;
import app.minetra.ClosedTab;
import app.minetra.DeleteTask;
import app.minetra.ElementDatabase;
import app.minetra.ElementDatabaseHolder;
import app.util.AppInfo;
import app.util.MainThreadCallback;
import app.util.ResultCallback;
import app.util.ViewUtils;
import dbutil.CursorReader;

import com.seldetra.ralneno.FilteredImageView;
import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.GroupActivity;
import com.seldetra.ralneno.tab.ScrollToTabListener;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.TabView;

import jp.co.garlerio.android.ralneno.R;

/**
 * The actions a toolbar button or a panel cell runs. The action is stored by name under "_TYPE"
 * in the button's JSON, beside the action's own settings.
 */
public enum ViewInflater
{
    /**
     * Each constant is (group, title string, icon drawable). Buttons store the action by its
     * constant name, so renaming a constant leaves saved buttons pointing at a name that no longer
     * exists.
     */
    BACK(ActionGroup.PAGE, R.string.action_back, R.drawable.ic_back_24dp),
    FORWARD(ActionGroup.PAGE, R.string.action_forward, R.drawable.ic_forward_24dp),
    PAGE_UP(ActionGroup.PAGE, R.string.action_page_up, R.drawable.ic_page_up_24dp),
    PAGE_DOWN(ActionGroup.PAGE, R.string.action_page_down, R.drawable.ic_page_down_24dp),
    SHARE(ActionGroup.PAGE, R.string.share, R.drawable.ic_share_24dp),
    FIND_TEXT(ActionGroup.PAGE, R.string.action_find_text, R.drawable.ic_find_24dp),
    TEXT_ENCODING(ActionGroup.PAGE, R.string.text_encoding, R.drawable.ic_text_encoding_24dp),
    SWITCH_UA(ActionGroup.PAGE, R.string.action_switch_ua, R.drawable.ic_ua_pc_24dp),
    TRANSLATE(ActionGroup.PAGE, R.string.action_translate, R.drawable.ic_translate_24dp),
    WEB_SEARCH(ActionGroup.PAGE, R.string.action_web_search, R.drawable.ic_search_24dp),
    CONFIGURE_AUTOFILL(ActionGroup.PAGE, R.string.configure_autofill, R.drawable.ic_autofill_24dp),
    NEW_TAB(ActionGroup.TAB, R.string.action_new_tab, R.drawable.ic_new_tab_24dp),
    CLOSE_TAB(ActionGroup.TAB, R.string.action_close_tab, R.drawable.ic_close_tab_24dp),
    RESTORE_TAB(ActionGroup.TAB, R.string.action_restore_tab, R.drawable.ic_restore_tab_24dp),
    OPEN_TAB_GROUP_VIEW(ActionGroup.TAB, R.string.action_open_tab_group_view, R.drawable.ic_tab_group_24dp),
    SCROLL_TAB_BAR_CENTERING_ACTIVE(ActionGroup.TAB, R.string.action_scroll_tab_bar, R.drawable.ic_locate_on_24dp),
    OPEN_BOOKMARK(ActionGroup.BOOKMARK, R.string.action_open_bookmark, R.drawable.ic_bookmark_24dp),
    OPEN_FOLDER(ActionGroup.BOOKMARK, R.string.action_open_folder, R.drawable.ic_folder_24dp),
    OPEN_LABEL(ActionGroup.BOOKMARK, R.string.action_open_label, R.drawable.ic_bookmark_label_24dp),
    FULLSCREEN(ActionGroup.TOOL, R.string.action_fullscreen, R.drawable.ic_fullscreen_24dp),
    NIGHT_MODE(ActionGroup.TOOL, R.string.action_night_mode, R.drawable.ic_night_mode_24dp),
    EXTENSION(ActionGroup.TOOL, R.string.action_extension, R.drawable.extension_48px),
    PANEL(ActionGroup.TOOL, R.string.action_panel, R.drawable.ic_panel_24dp),
    EXIT_APP(ActionGroup.TOOL, R.string.action_exit_app, R.drawable.ic_exit_24dp),
    // The place of the tab bar among the toolbar buttons. It is in no group, so it cannot be
    // chosen, and it does nothing when run.
    _TAB_BAR(null, R.string.action_tab_bar, 0);

    /**
     * The shared navigation object, used here to reach the main activity, share text, start
     * activities and post tasks.
     */
    public static final NavigationManager NAVIGATION = NavigationManager.INSTANCE;

    // Keys of the action settings in the button's JSON.
    public static final String FOLDER_KEY = "AT_FOLDER_GUID";
    /**
     * Also read by TabListState.findLabel.
     */
    public static final String LABEL_KEY = "AT_LABEL_GUID";
    public static final String IS_GROUP_KEY = "AT_IS_GROUP";
    public static final String EXTENSION_ID_KEY = "AT_EXTENSION_ID";
    // The target language of TRANSLATE, and whether it opens the result in a new tab.
    public static final String SPINNER_KEY = "AT_LANGUAGE";
    public static final String CHECK_KEY = "AT_NEW_TAB";

    /**
     * Order of the TEXT_ENCODING dialog; the chosen index maps straight back into this array.
     */
    public static final String[] ENCODINGS = {"UTF-8", "Shift_JIS", "EUC-JP", "ISO-2022-JP", "ISO-8859-1", "Big5", "GBK", "EUC-KR"};

    public final ActionGroup group;
    public final int titleRes;
    public final int iconRes;

    ViewInflater(ActionGroup group, int titleRes, int iconRes)
    {
        this.group = group;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public final ActionGroup getGroup()
    {
        return group;
    }

    /**
     * The title string of the action. No action has a second, shorter title, so inPanel changes
     * nothing.
     */
    public final int getTitle(boolean inPanel)
    {
        return titleRes;
    }

    /**
     * The label shown for one button of this action: the title, or for OPEN_BOOKMARK the saved
     * title and for EXTENSION the extension's name, when there is one.
     */
    public final AsyncTask2 loadLabel(JsonObject data, boolean inPanel)
    {
        // Resolved up front so the EXTENSION callback can still fall back to it after the lookup.
        final String title = AppInfo.appContext.getString(getTitle(inPanel));
        switch (this) {
            case OPEN_BOOKMARK: {
                String bookmarkTitle = ViewUtils.getString(data, "AT_TITLE", null);
                // A missing or empty AT_TITLE falls through to the generic title.
                if (!TextUtils.isEmpty(bookmarkTitle)) {
                    return new AsyncTask2(bookmarkTitle);
                }
                break;
            }
            case EXTENSION: {
                long id = ViewUtils.getLong(data, EXTENSION_ID_KEY);
                // An id of 0 is treated as no extension chosen and gets the generic title.
                if (id != 0) {
                    final AsyncTask2 label = new AsyncTask2();
                    UserScriptStore database = ExtensionServices.database;
                    // The lookup runs on the extension store's task executor; the label completes
                    // with the extension's name, or with the title when nothing is found.
                    database.taskExecutor.submit(new ExtensionLoader(database, id, 2)).then(new ResultCallback() {
                        @Override
                        public void onResult(Object info) {
                            label.complete(info == null ? title : ((ExtensionInfo) info).name);
                        }
                    });
                    return label;
                }
                break;
            }
            default:
                break;
        }
        // An already-completed task, so callers handle every label the same way.
        return new AsyncTask2(title);
    }

    /**
     * Buttons of PAGE_UP and PAGE_DOWN repeat their action while held.
     */
    public final boolean isTouchAction()
    {
        return this == PAGE_UP || this == PAGE_DOWN;
    }

    /**
     * Whether the icon shows a state that running the action changes, so the buttons of the
     * action are redrawn after it runs.
     */
    public final boolean isShown()
    {
        return this == FULLSCREEN || this == NIGHT_MODE;
    }

    /**
     * Icons of the tab actions take the colour of the current tab group.
     */
    public final boolean followsTabColor()
    {
        // _TAB_BAR has no group, so it never follows the tab colour.
        return group == ActionGroup.TAB;
    }

    /**
     * Puts the icon of the action, width x height and centred, into frame (a new one when null).
     * Returns the frame and the icon.
     */
    public final Pair createButton(JsonObject data, FrameLayout frame, int width, int height)
    {
        if (frame == null) {
            frame = new FrameLayout(AppInfo.appContext);
        }
        FilteredImageView icon = new FilteredImageView(AppInfo.appContext);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon is centred at the given size and does not stretch to the frame.
        frame.addView(icon, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        // Sets the current-state icon straight away, so FULLSCREEN and NIGHT_MODE buttons start
        // out right.
        updateIcon(data, false, icon);
        return new Pair(frame, icon);
    }

    /**
     * Sets the icon for the current state: FULLSCREEN shows whether the window is fullscreen and
     * NIGHT_MODE whether night mode is on. The icon does not depend on inPanel.
     */
    public final void updateIcon(JsonObject data, boolean inPanel, FilteredImageView icon)
    {
        // _TAB_BAR's iconRes is 0.
        int resId = iconRes;
        switch (this) {
            case FULLSCREEN: {
                MainActivity activity = NAVIGATION.mainActivity;
                // With no main activity the normal fullscreen icon is kept.
                if (activity != null && activity.isFullscreen) {
                    resId = R.drawable.ic_fullscreen_exit_24dp;
                }
                break;
            }
            case NIGHT_MODE:
                // The default icon stands for night mode on; the off icon shows only while it is
                // disabled.
                if (!AppSettings.instance.nightModeEnabled.get()) {
                    resId = R.drawable.ic_night_mode_off_24dp;
                }
                break;
            default:
                break;
        }
        icon.setImageResource(resId);
    }

    /**
     * Adds the editors of this action's own settings.
     */
    public final void addItems(LinkedList editors)
    {
        // Seven actions have editors; every other action adds nothing to editors.
        switch (this) {
            case TRANSLATE:
                editors.add(new ActionEditPanel(true));
                break;
            case OPEN_BOOKMARK:
                editors.add(new ActionEditPanel());
                break;
            case CLOSE_TAB:
                editors.add(new CheckBoxOption(0));
                break;
            case OPEN_FOLDER:
                editors.add(new SpinnerItem(0));
                break;
            case OPEN_LABEL:
                editors.add(new SpinnerItem(1));
                break;
            case EXTENSION:
                editors.add(new SpinnerItem(2));
                break;
            case NIGHT_MODE:
                editors.add(new NightModeEditPanel());
                break;
            default:
                break;
        }
    }

    /**
     * Runs the action now, in the browser window, with no settings of a button.
     */
    public final void execute()
    {
        MainActivity activity = NAVIGATION.mainActivity;
        if (activity != null) {
            // data is null, so every setting falls back to its default; for example TRANSLATE uses
            // the locale's language and loads into the current tab.
            apply(null, activity.backHandler);
        }
    }

    /**
     * Closes what the action left open when its button goes away: the panel of PANEL and the
     * highlighted matches of FIND_TEXT.
     */
    public final void release()
    {
        MainActivity activity = NAVIGATION.mainActivity;
        // With no browser window open there is nothing left to close.
        if (activity == null) {
            return;
        }
        switch (this) {
            case PANEL:
                // Removes the panel view that showPanel stored as controller.bar.
                activity.backHandler.removeBar();
                return;
            case FIND_TEXT: {
                WebView view = currentWebView();
                if (view != null) {
                    view.clearMatches();
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Runs the action with the settings in data (may be null) in the browser window of controller.
     */
    public final void apply(final JsonObject data, final TopBarController controller)
    {
        final MainActivity activity = controller.activity;
        TabManager manager = TabManager.instance;
        // tab is null when there is no TabManager or no active tab; the cases that need it check
        // it.
        Tab tab = manager == null ? null : manager.getActiveTab();
        switch (this) {
            case BACK:
                if (tab != null && tab.canGoBack()) {
                    tab.goBack();
                }
                return;
            case FORWARD:
                if (tab != null && tab.canGoForward()) {
                    tab.goForward();
                }
                return;
            case PAGE_UP:
                if (tab != null) {
                    tab.scrollPageUp(false);
                }
                return;
            case PAGE_DOWN:
                if (tab != null) {
                    tab.scrollPageDown(false);
                }
                return;
            case SHARE:
                if (tab != null && tab.content != null) {
                    // Shares the page's url together with its display title.
                    NAVIGATION.shareText(tab.content.url, tab.getDisplayTitle());
                }
                return;
            case FIND_TEXT: {
                WebView view = currentWebView();
                if (view != null) {
                    // Opens the WebView's find bar with no starting text and with the keyboard
                    // shown.
                    view.showFindDialog(null, true);
                }
                return;
            }
            case TEXT_ENCODING: {
                final WebView view = currentWebView();
                if (view == null) {
                    return;
                }
                final WebSettings settings = view.getSettings();
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.text_encoding);
                // The pre-checked index is the WebView's current default encoding; an encoding not
                // in the list gives -1, so nothing is checked.
                builder.setSingleChoiceItems(ENCODINGS, Arrays.asList(ENCODINGS).indexOf(settings.getDefaultTextEncodingName()),
                        (dialog, which) -> {
                            settings.setDefaultTextEncodingName(ENCODINGS[which]);
                            // Reloads so the page is decoded again with the chosen encoding.
                            view.reload();
                            dialog.dismiss();
                        });
                builder.show();
                return;
            }
            case SWITCH_UA: {
                WebView view = currentWebView();
                if (view == null) {
                    return;
                }
                // Toggles between the desktop user agent and the default one (null).
                WebSettings settings = view.getSettings();
                String desktop = AppInfo.getDesktopUserAgent();
                // The compare is exact, so any agent other than the desktop one, custom or
                // default, switches to desktop.
                settings.setUserAgentString(settings.getUserAgentString().equals(desktop) ? null : desktop);
                view.reload();
                return;
            }
            case TRANSLATE: {
                // Translating needs a page url; blank or missing content does nothing.
                if (tab == null || tab.content == null || TextUtils.isEmpty(tab.content.url)) {
                    return;
                }
                // Without a saved language the device locale's language code is used, for example
                // "ja".
                String language = ViewUtils.getString(data, SPINNER_KEY, AppInfo.appContext.getResources().getConfiguration().locale.getLanguage());
                // translate_url takes the language and then the page url; both are URI-encoded so
                // characters such as '&' or '?' in the page address cannot break the translate
                // query.
                String url = String.format(AppInfo.appContext.getString(R.string.translate_url), Uri.encode(language), Uri.encode(tab.content.url));
                if (ViewUtils.getBoolean(data, CHECK_KEY, false)) {
                    // The new tab is activated at once; otherwise the current tab navigates to the
                    // translation.
                    manager.openInNewTab(url).activate();
                } else {
                    tab.loadUrl(url, null);
                }
                return;
            }
            case WEB_SEARCH:
                // Starts a web search with an empty query.
                activity.startWebSearch("");
                return;
            case CONFIGURE_AUTOFILL: {
                // The script sends the form fields of the page to the autofill editor.
                String script = AutofillRegistry.instance.name;
                WebView view = currentWebView();
                if (view != null && script != null) {
                    view.loadUrl(script);
                }
                return;
            }
            case NEW_TAB: {
                TabGroup group = manager.currentGroup;
                // The new tab goes right after the active one; with the active tab at index 2 it
                // is created at index 3.
                Tab newTab = group.createTab(group.activeIndex + 1);
                newTab.openHomePage();
                newTab.activate();
                return;
            }
            case CLOSE_TAB:
                if (tab == null) {
                    return;
                }
                // A locked tab asks first, unless the button closes locked tabs too.
                if (tab.locked && ViewUtils.getBoolean(data, "CLOSE_LOCKED_TAB", false)) {
                    tab.closeTab(true);
                } else {
                    tab.close();
                }
                return;
            case RESTORE_TAB: {
                // Opens the most recently closed tab in a new tab and takes it off the list.
                final ElementDatabase database = ElementDatabaseHolder.instance;
                // Reads one row on the database's cache executor: the row with the newest
                // closedTime.
                database.cache.submit(() -> {
                    CursorReader reader = new CursorReader(database.database.query("elements", ElementDatabase.elementColumns,
                            null, null, null, null, "closedTime DESC", "1"));
                    ClosedTab[] closedTabs = ElementDatabase.readElements(database, reader);
                    reader.close();
                    // null when no closed tab is stored, which the callback ignores.
                    return closedTabs.length == 0 ? null : closedTabs[0];
                }).then(new MainThreadCallback() {
                    @Override
                    public void handle(Object result) {
                        ClosedTab closedTab = (ClosedTab) result;
                        // TabManager is checked again, since it may be gone by the time the
                        // callback runs.
                        if (closedTab == null || TabManager.instance == null) {
                            return;
                        }
                        // The row is deleted on the same executor, so pressing again restores the
                        // next-most-recent tab.
                        database.cache.execute(new DeleteTask(database, closedTab.id, 0));
                        TabManager.instance.openInNewTab(closedTab.url).activate();
                        AppInfo.showToast(R.string.restored_closed_tab, false);
                    }
                });
                return;
            }
            case OPEN_TAB_GROUP_VIEW:
                NAVIGATION.startActivity2(GroupActivity.class);
                return;
            case SCROLL_TAB_BAR_CENTERING_ACTIVE: {
                TabGroup group = manager == null ? null : manager.currentGroup;
                if (group == null || group.groupBar == null) {
                    return;
                }
                // The listener centres the active tab at the next layout and then removes itself.
                group.groupBar.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToTabListener(group));
                // Asks for the layout pass that triggers the listener.
                group.groupBar.requestLayout();
                return;
            }
            case OPEN_BOOKMARK: {
                String url = ViewUtils.getString(data, "AT_URL", null);
                // A missing or empty AT_URL does nothing.
                if (!TextUtils.isEmpty(url)) {
                    new ActionCallback(1).onResult(url);
                }
                return;
            }
            case OPEN_FOLDER:
            case OPEN_LABEL: {
                // Without a saved guid the bookmark screen opens without the extra, at its default
                // place.
                Intent intent = new Intent(NAVIGATION.getTopPage(), BookmarkHistoryActivity.class);
                String guid = ViewUtils.getString(data, this == OPEN_FOLDER ? FOLDER_KEY : LABEL_KEY, null);
                if (guid != null) {
                    intent.putExtra(this == OPEN_FOLDER ? "LAUNCH_FOLDER_GUID" : "LAUNCH_FENRIRFS_GUID", guid);
                }
                NAVIGATION.getTopPage().startActivity(intent);
                return;
            }
            case FULLSCREEN:
                activity.isFullscreen = !activity.isFullscreen;
                // The lock follows the new state: turning fullscreen on locks it and turning it
                // off unlocks it.
                activity.fullscreenLocked = activity.isFullscreen;
                activity.refreshLayout();
                return;
            case NIGHT_MODE: {
                AppSettings2 settings = AppSettings.instance;
                // The setting is flipped first, then applyDisplaySettings applies it.
                settings.nightModeEnabled.set(!settings.nightModeEnabled.get());
                ScreenUtils.applyDisplaySettings();
                return;
            }
            case EXTENSION: {
                // The extension is read by id, then switched on or off (or a toast says none is
                // set).
                UserScriptStore database = ExtensionServices.database;
                database.taskExecutor.submit(new ExtensionLoader(database, ViewUtils.getLong(data, EXTENSION_ID_KEY), 2))
                        .then(new ActionCallback(2));
                return;
            }
            case PANEL:
                // A second press closes the open panel.
                if (!controller.removeBar()) {
                    showPanel(data, controller);
                }
                return;
            case EXIT_APP:
                // When askWhenExiting is off, the exit task is posted straight away with no
                // dialog.
                if (AppSettings.instance.askWhenExiting.get()) {
                    showExitDialog(controller);
                } else {
                    NAVIGATION.post(new MainActivityTask(activity, 2));
                }
                return;
            default:
                return;
        }
    }

    /**
     * Returns null when there is no manager, no active tab, no tab content or no view holder.
     */
    public static WebView currentWebView()
    {
        TabManager manager = TabManager.instance;
        Tab tab = manager == null ? null : manager.getActiveTab();
        if (tab == null || tab.content == null) {
            return null;
        }
        TabView holder = tab.content.holder;
        return holder == null ? null : holder.webView;
    }

    /**
     * The panel: the cells of data (X_NUM columns by Y_NUM rows, row-major in CELLS) on the side
     * of the button (CB_LEFT), with an edit button below them. A tap beside the cells closes it.
     * The background's opacity is PANEL_BG_OPACITY_PERCENT.
     */
    public static void showPanel(JsonObject data, TopBarController controller)
    {
        MainActivity activity = controller.activity;
        // Without CB_LEFT the panel opens on the left.
        boolean left = ViewUtils.getBoolean(data, "CB_LEFT", true);
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.VERTICAL);
        // The bar fills the window, and this gravity puts the grid in the chosen bottom corner.
        bar.setGravity(Gravity.BOTTOM | (left ? Gravity.LEFT : Gravity.RIGHT));
        bar.setOnClickListener(view -> controller.removeBar());
        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setBackgroundColor(ColorUtils.setAlphaComponent(AppInfo.getColor(R.color.flavor_bg),
                AppSettings.instance.panelBgOpacityPercent.get() * 255 / 100));
        // A clickable grid takes taps on itself, so only taps outside it reach the bar and close
        // the panel.
        grid.setClickable(true);
        JsonArray cells = ViewUtils.getArray(data, "CELLS");
        int columns = ViewUtils.getInt(data, "X_NUM", 0);
        int rows = ViewUtils.getInt(data, "Y_NUM", 0);
        for (int row = 0; row < rows; row++) {
            LinearLayout line = new LinearLayout(activity);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < columns; column++) {
                // Cells are row-major: with 3 columns, row 1 column 2 reads index 5.
                CustomButtonAction cell = new CustomButtonAction(ViewUtils.getObject(cells, row * columns + column));
                View cellView;
                if (cell.isAvailable()) {
                    cellView = cell.createLayout(R.drawable.btn_light);
                    cellView.setOnClickListener(new DialogClickHandler(controller, 11, cell));
                } else {
                    // An unavailable cell becomes an empty view of the same size, so the columns
                    // stay aligned.
                    cellView = new View(activity);
                }
                line.addView(cellView, new LinearLayout.LayoutParams(CustomPanelFragment.cellWidth, CustomPanelFragment.cellHeight));
            }
            grid.addView(line, 0); // row 0 is the bottom row, as in the editor
        }
        ImageView edit = new ImageView(activity);
        edit.setImageResource(R.drawable.ic_edit_24dp);
        // The edit button sits below the cells and opens the editor for this panel's settings.
        edit.setOnClickListener(new OpenPanelClickListener(data, left, controller));
        grid.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppInfo.dpToPx(40)));
        bar.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Stored so that controller.removeBar can find and close the panel later.
        controller.bar = bar;
        activity.getContentView().addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The exit dialog: what to clear on exit, checked as last time, and "do not ask again".
     */
    public static void showExitDialog(TopBarController controller)
    {
        AppSettings2 settings = AppSettings.instance;
        View view = NAVIGATION.inflate2(R.layout.exit_app_dialog);
        // ids, checked and the arguments of SettingsSaveListener are matched by index; reordering
        // one without the others changes what each box saves.
        int[] ids = {R.id.clear_cache_check, R.id.clear_history_check, R.id.clear_close_history_check,
                R.id.clear_search_keywords_check, R.id.clear_cookies_check, R.id.clear_form_data_check,
                R.id.clear_passwords_check, R.id.clear_geo_history_check, R.id.clear_html5_storage_check,
                R.id.clear_tab_offline_data_check, R.id.close_all_tabs_check, R.id.dont_ask_check};
        // The last entry is "do not ask again", which always starts unchecked.
        boolean[] checked = {settings.clearCacheCheckedOnExit.get(), settings.clearHistoryCheckedOnExit.get(),
                settings.clearCloseHistoryCheckedOnExit.get(), settings.clearSearchKeywordsCheckedOnExit.get(),
                settings.clearCookiesCheckedOnExit.get(), settings.clearFormDataCheckedOnExit.get(),
                settings.clearPasswordsCheckedOnExit.get(), settings.clearGeoHistoryCheckedOnExit.get(),
                settings.clearHtml5StorageCheckedOnExit.get(), settings.clearTabOfflineDataCheckedOnExit.get(),
                settings.closeTabsCheckedOnExit.get(), false};
        CheckBox[] checks = new CheckBox[ids.length];
        for (int i = 0; i < ids.length; i++) {
            checks[i] = (CheckBox) view.findViewById(ids[i]);
            checks[i].setChecked(checked[i]);
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(controller.activity);
        builder.setTitle(R.string.do_you_exit_application);
        builder.params.view = view;
        // All twelve boxes go to the listener in the order of ids, with "do not ask again" last.
        builder.setPositiveButton(android.R.string.ok, new SettingsSaveListener(controller, checks[0], checks[1], checks[2],
                checks[3], checks[4], checks[5], checks[6], checks[7], checks[8], checks[9], checks[10], checks[11]));
        // Cancel closes the dialog without saving or exiting.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
