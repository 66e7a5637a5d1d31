/*
 * A single Runnable type whose taskId selects one of many unrelated actions, each casting target
 * to the type that action needs. The actions include: adapter refreshes after background work,
 * building the autofill form-scanning script, a guarded back press, applying label changes to a
 * bookmark, and opening and seeding the bookmark database. Others hide floating-bar views, remove
 * views after flip animations, animate the address progress bar, step tabs at a swipe edge and
 * show the page menu. A target of the wrong type for its id fails with ClassCastException. Ids 12,
 * 13, 15 to 17 and any unlisted id fall through to the default branch, which expects a TaskRunner.
 */
package app.autofill;

import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.database.SQLException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceGroup;

import app.bookmark.AppDatabases;
import app.bookmark.BookmarkEntry;
import app.bookmark.BookmarkNode;
import app.bookmark.BookmarkRepository;
import app.bookmark.DatabaseHelper;
import app.bookmark.DialogClickHandler;
import app.bookmark.FolderDeleteTask;
import app.bookmark.FolderEditClickListener;
import app.bookmark.FolderFragment;
import app.bookmark.ActionClickListener2;
import app.bookmark.ItemLongClickListener;
import app.bookmark.LabelChoiceAdapter;
import app.bookmark.LabelClickHandler;
import app.bookmark.LabelItem;
import app.bookmark.LoginSubmitAction;

import app.browser2.AppSettings;

import app.chrome.AddressProgress;
import app.chrome.ButtonClickListener;
import app.chrome.ChromeLayout;
import app.chrome.ClipboardCopyTask;
import app.chrome.DiscoveryTask;
import app.chrome.DismissHandler;
import app.chrome.FlipAnimationListener;
import app.chrome.FloatingBar;
import app.chrome.HoverHint;
import app.chrome.OverlayHost;
import app.chrome.PageFlipTask;
import app.chrome.TabAction;
import app.chrome.TabTask;
import app.chrome.TabThumbnailView;
import app.chrome.TaskRunner;
import app.chrome.TextTask;
import app.chrome.TopBar;
import app.chrome.LongClickHandler;

import app.alert.AlertDialogParams;

import app.dialog.CallbackHolder;


import app.legacy.LegacyTask;

import app.dialog.AlertDialogBuilder;


import app.settings.PreferenceItem;
import app.ui.AppTask;


import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;

import com.seldetra.ralneno.bookmark.FolderEditActivity;
import com.seldetra.ralneno.tab.ResultDispatcher;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.WebTab;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;

import jp.co.garlerio.android.ralneno.R;

public final class BackgroundTask implements Runnable {
    /**
     * Chooses the branch in run; only the ids handled by the switch have their own behavior.
     */
    public final int taskId;
    /**
     * Receives a different cast in each branch, so its runtime type must match the taskId it was
     * created with.
     */
    public final Object target;

    public BackgroundTask(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (taskId) {
            // Cases 0 and 1, and 6 to 10, only refresh the adapter reached through target, after
            // the data behind it has changed.
            case 0:
                ((SettingsItemClickListener) ((Dispatcher) target).target).fragment.adapter.notifyDataSetChanged();
                break;
            case 1:
                ((AutofillManageFragment) target).adapter.notifyDataSetChanged();
                break;
            case 2:
                AutofillStore autofillStore = (AutofillStore) target;
                // Builds a javascript: URL that collects every INPUT whose lowercased type is one
                // of the listed kinds into an object with type, name, form action, value and
                // checked. Other types, such as hidden or submit, are skipped. If scanning throws,
                // r becomes null. The text from ScriptCommand.buildScript with 'entries': r||null
                // is inserted after the catch, inside the same function.
                autofillStore.name = "javascript:(function(){var r = [];try {"+
                        "var inputs = document.getElementsByTagName('INPUT');" +
                        "for(var i = 0; i < inputs.length; ++i) {" +
                        "  var e = inputs[i];" +
                        "  var t = (e.type||'').toLowerCase();" +
                        "  if (t=='checkbox' || t=='radio' || t=='password' ||"+
                        "      t=='text' || t=='search' ||  t=='tel' || t=='url' || t=='email' ||"+
                        "      t=='datetime' || t=='date' || t=='month' || t=='week' || t=='time' || t=='datetime-local' ||"+
                        "      t=='number' || t=='range' || t=='color') {" +
                        "    var m = {};" +
                        "    m['type'] = t;" +
                        "    m['name'] = e.name||'';" +
                        "    m['action'] = (e.form ? e.form.action||'' : '');" +
                        "    m['value'] = e.value||'';" +
                        "    m['checked'] = e.checked||false;" +
                        "    r.push(m);" +
                        "  }"+
                        "}} catch(e) { r = null }" + new ScriptCommand(autofillStore).buildScript("'entries': r||null") + ";})();";
                // The script is stored in the store's name field before load is called on that
                // store.
                AutofillStore.load(autofillStore);
                break;
            case 3:
                // A back press after state saving, or while the fragment host is already gone,
                // throws; only those two exact messages are swallowed, and any other exception or
                // message is rethrown.
                try {
                    ((androidx.activity.ComponentActivity) target).onBackPressed();
                } catch (IllegalStateException e) {
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                } catch (NullPointerException e2) {
                    if (!TextUtils.equals(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e2;
                    }
                }
                break;
            case 4:
                // The ids in checkedLabels go through removeItem and then the ids in pendingLabels
                // through moveToFolder, both on the adapter's bookmark.
                LabelChoiceAdapter labelChoiceAdapter = ((LoginSubmitAction) target).labelAdapter;
                BookmarkEntry bookmark = labelChoiceAdapter.bookmark;
                Iterator it = labelChoiceAdapter.checkedLabels.iterator();
                while (it.hasNext()) {
                    bookmark.removeItem((Long) it.next());
                }
                it = labelChoiceAdapter.pendingLabels.iterator();
                while (it.hasNext()) {
                    bookmark.moveToFolder((Long) it.next());
                }
                // When the bookmark has no remoteId and no label was checked, the work-tray
                // label's id is also removed. get() blocks until loadWorkTrayAsync delivers it.
                if (bookmark.remoteId == null && labelChoiceAdapter.checkedLabels.isEmpty()) {
                    bookmark.removeItem(((LabelItem) AppDatabases.database.loadWorkTrayAsync().get()).remoteId);
                    break;
                }
                break;
            case 5:
                BookmarkRepository bookmarkStore = (BookmarkRepository) target;
                // Default bookmarks seeded below get 0 as both their add and update time.
                Long defaultTime = 0L;
                // retries until the database opens without an SQLException; a failed open stops
                while (true) {
                    bookmarkStore.idCache.clear();
                    bookmarkStore.guidCache.clear();

                    // The caches are emptied and the modification stamp is read again on every
                    // attempt, so a retry starts from a clean state.
                    bookmarkStore.loaded = AppSettings.instance.bookmarkModified.get();
                    DatabaseHelper databaseHelper = null;
                    try {
                        databaseHelper = new DatabaseHelper(bookmarkStore);
                        bookmarkStore.database = databaseHelper.getWritableDatabase();
                        // All reusable statements are compiled right after opening, so the store's
                        // other methods can bind values and run them.
                        bookmarkStore.insertStatement = bookmarkStore.database.compileStatement("INSERT INTO elements (type,guid,name,url,comment,color,add_time,update_time,permanent,parent,orders,extra) VALUES (?,?,?,?,?,?,?,?,?,?,?,?);");
                        bookmarkStore.updateStatement = bookmarkStore.database.compileStatement("UPDATE elements SET type=?,guid=?,name=?,url=?,comment=?,color=?,add_time=?,update_time=?,permanent=?,parent=?,orders=?,extra=? WHERE _id=? ;");
                        bookmarkStore.deleteStatement = bookmarkStore.database.compileStatement("DELETE FROM elements WHERE _id=? ;");
                        bookmarkStore.insertLabelItemStatement = bookmarkStore.database.compileStatement("INSERT OR IGNORE INTO label_item (label,item) VALUES (?,?);");
                        bookmarkStore.deleteLabelItemStatement = bookmarkStore.database.compileStatement("DELETE FROM label_item WHERE label=? AND item=? ;");
                        bookmarkStore.deleteLabelLinksStatement = bookmarkStore.database.compileStatement("DELETE FROM label_item WHERE label=? OR item=? ;");
                        bookmarkStore.replaceIsolatedStatement = bookmarkStore.database.compileStatement("REPLACE INTO isolated (guid,visit_count,visit_time) VALUES (?,?,?);");
                        // Rows in isolated whose guid no longer exists in elements are removed on
                        // every open.
                        bookmarkStore.database.execSQL("DELETE FROM isolated WHERE guid NOT IN (SELECT guid FROM elements);");
                        bookmarkStore.ensureDefaultNodes();
                        // Seeding happens only when the helper reports that the database was just
                        // created. It first saves a new label under the node found by a fixed
                        // GUID, then adds the default bookmarks from resource arrays.
                        if (databaseHelper.created) {
                            Long labelParentId = bookmarkStore.findByGuid("{00000000-0000-0000-2000-000000000001}").remoteId;
                            BookmarkNode labelItem = new LabelItem(null, "{84B978B3-6E59-453E-A9F5-F52D205F738E}", AppInfo.appContext.getString(R.string.seldetra), null, "", 2, null, null, Boolean.FALSE, labelParentId, null, null, null, null);
                            labelItem.saveInternal(bookmarkStore, false, null);
                            String[] guids = AppInfo.appContext.getResources().getStringArray(R.array.default_bookmark_guids);
                            String[] names = AppInfo.appContext.getResources().getStringArray(R.array.default_bookmark_names);
                            String[] urls = AppInfo.appContext.getResources().getStringArray(R.array.default_bookmark_urls);
                            TypedArray archivedFlags = AppInfo.appContext.getResources().obtainTypedArray(R.array.default_bookmark_archiveds);
                            try {
                            // Names and urls must have equal length, or a RuntimeException is
                            // thrown. That exception is not an SQLException, so it is not retried
                            // and leaves run.
                            if (names.length == urls.length) {
                                Long bookmarkParentId = bookmarkStore.findByGuid("{00000000-0000-0000-1000-000000000001}").remoteId;
                                Long firstLabelId = bookmarkStore.findByGuid("{00000000-0000-0000-3000-000000000002}").remoteId;
                                Long secondLabelId = bookmarkStore.findByGuid("{00000000-0000-0000-3000-000000000001}").remoteId;
                                for (int i = 0; i < names.length; i++) {
                                    BookmarkEntry bookmarkEntry = new BookmarkEntry(null, guids[i], names[i], urls[i], "", null, defaultTime, defaultTime, Boolean.FALSE, bookmarkParentId, null, null, null, null);
                                    bookmarkEntry.saveInternal(bookmarkStore, false, null);
                                    // An entry flagged true in default_bookmark_archiveds is
                                    // linked only to the newly created label; any other entry is
                                    // linked to both fixed-GUID labels.
                                    if (archivedFlags.getBoolean(i, false)) {
                                        bookmarkStore.linkLabelItem(labelItem.remoteId, bookmarkEntry.remoteId);
                                    } else {
                                        bookmarkStore.linkLabelItem(firstLabelId, bookmarkEntry.remoteId);
                                        bookmarkStore.linkLabelItem(secondLabelId, bookmarkEntry.remoteId);
                                    }
                                }
                            } else {
                                throw new RuntimeException("default bookmark data is invalid");
                            }
                            } finally {
                                // The TypedArray is recycled even when seeding throws.
                                archivedFlags.recycle();
                            }
                        }
                        return;
                    } catch (SQLException e) {
                        // When the database had been opened, createTables runs on it with true,
                        // and the database is closed and reset to null before the loop tries
                        // again. If the failure came before it opened, database is still null from
                        // the previous cleanup, so run returns without an open database.
                        boolean opened = bookmarkStore.database != null;
                        if (opened) {
                            bookmarkStore.createTables(bookmarkStore.database, true);
                            bookmarkStore.database.close();
                            bookmarkStore.database = null;
                        }
                        if (databaseHelper != null) {
                            databaseHelper.close();
                        }
                        if (!opened) {
                            return;
                        }
                    }
                }
            case 6:
                ((ActionClickListener2) target).activity.adapter.refresh();
                break;
            case 7:
                ((LabelClickHandler) target).activity.adapter.reloadItems();
                break;
            case 8:
                ((FolderEditClickListener) target).activity.adapter.refresh();
                break;
            case 9:
                ((FolderEditActivity) ((ItemLongClickListener) target).host).adapter.refresh();
                break;
            case 10:
                ((FolderFragment) ((FolderDeleteTask) target).holder.host).adapter.applyFilter();
                break;
            case 11:
                ((ProgressDialog) target).setMessage(AppInfo.appContext.getString(R.string.processing_sync_bookmark));
                break;
            case 14:
                // Reports the list view as a focusable view available to itself.
                ViewGroup viewGroup = ((PreferenceItem) target).getListView();
                viewGroup.focusableViewAvailable(viewGroup);
                break;
            case 18:
                FloatingBar floatingBar = (FloatingBar) target;
                int count;
                View view;
                // In compact mode only expandedViews are hidden, otherwise only primaryViews. A
                // visible view plays HIDE_ANIM and becomes INVISIBLE, so it keeps its space in the
                // layout.
                if (floatingBar.compact) {
                    ArrayList arrayList = floatingBar.expandedViews;
                    count = arrayList.size();
                    for (int index = 0; index < count; index++) {
                        view = (View) arrayList.get(index);
                        if (view.getVisibility() == View.VISIBLE) {
                            view.startAnimation(FloatingBar.HIDE_ANIM);
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                }
                ArrayList arrayList2 = floatingBar.primaryViews;
                count = arrayList2.size();
                for (int index = 0; index < count; index++) {
                    view = (View) arrayList2.get(index);
                    if (view.getVisibility() == View.VISIBLE) {
                        view.startAnimation(FloatingBar.HIDE_ANIM);
                        view.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 19:
                FloatingBar floatingBar2 = (FloatingBar) ((ResultDispatcher) target).target;
                // Calls setCompact with the current value, re-applying the present mode.
                floatingBar2.setCompact(floatingBar2.compact);
                break;
            case 20:
                HoverHint hoverHint = (HoverHint) target;
                // The hover view fades out with hover_out only when it exists and is visible, then
                // becomes GONE.
                if (hoverHint.hoverView != null && hoverHint.hoverView.getVisibility() == View.VISIBLE) {
                    hoverHint.hoverView.startAnimation(AnimationUtils.loadAnimation(AppInfo.appContext, R.anim.hover_out));
                    hoverHint.hoverView.setVisibility(View.GONE);
                }
                break;
            case 21:
                // Cases 21 to 23 remove the animated view once its flip finishes; they differ only
                // in which owner holds the container.
                FlipAnimationListener flipAnimationListener = (FlipAnimationListener) target;
                ((ChromeLayout) flipAnimationListener.owner).contentsFrame.removeView(flipAnimationListener.view);
                break;
            case 22:
                FlipAnimationListener flipAnimationListener2 = (FlipAnimationListener) target;
                ((PageFlipTask)flipAnimationListener2.owner).owner.contentsFrame.removeView(flipAnimationListener2.view);
                break;
            case 23:
                FlipAnimationListener tabIconOverlay = (FlipAnimationListener) target;
                ((OverlayHost) tabIconOverlay.owner).chrome.container.removeView(tabIconOverlay.view);
                break;
            case 24:
                AddressProgress addressProgress = (AddressProgress) target;
                // The level moves toward progress by at least 5, or a sixth of the gap if larger.
                // For example, level 1000 and progress 7000 give a gap of 6000 and a step of 1000,
                // so the level becomes 2000. A level above progress drops to it at once.
                if (addressProgress.level < addressProgress.progress) {
                    addressProgress.level += Math.max(5, (addressProgress.progress - addressProgress.level) / 6);
                } else if (addressProgress.level > addressProgress.progress) {
                    addressProgress.level = addressProgress.progress;
                }
                addressProgress.bar.getBackground().setLevel(addressProgress.level);
                // 10000 is the top of a Drawable level range, so a full bar hides. Otherwise
                // hideTask is posted again in 30 ms until level equals progress.
                if (addressProgress.level >= 10000) {
                    addressProgress.hide(false);
                } else if (addressProgress.level != addressProgress.progress) {
                    ViewUtils.postDelayed(addressProgress.hideTask, 30L);
                }
                break;
            case 25:
                Tab activeTab = TabManager.instance.getActiveTab();
                TabThumbnailView tabThumbnailView = (TabThumbnailView) target;
                // indexOf gives -1 when the active tab is not in this group. For example, with
                // state 4, three tabs and the active tab at index 1, step stays 1 and the tab at
                // index 2 is activated.
                int currentIndex = tabThumbnailView.tabGroup.tabs.indexOf(activeTab);
                int step = 1;
                // state 4 steps forward unless the active tab is last, and 5 steps back unless it
                // is first. Any other case returns without scheduling edgeTask again.
                if (tabThumbnailView.state != 4 || currentIndex >= tabThumbnailView.tabGroup.tabs.size() - 1) {
                    if (tabThumbnailView.state != 5 || currentIndex <= 0) {
                        return;
                    }
                    step = -1;
                }
                tabThumbnailView.tabGroup.getTabAt(currentIndex + step).activate();
                // startIndex follows the steps taken at the edge, so the swipe goes on from the
                // tab now shown; edgeTask runs again 600 ms later.
                tabThumbnailView.startIndex += step;
                ViewUtils.postDelayed(tabThumbnailView.edgeTask, 600L);
                break;
            case 26:
                ((Toolbar) ((DialogClickHandler) target).first).showOverflowMenu();
                break;
            case 27:
                TopBar topBar = (TopBar) ((LongClickHandler) target).owner;
                // Cancels the pending hide of the top bar while the page menu is built and shown.
                ViewUtils.removeCallbacks(topBar.hideTask);
                Tab activeTab2 = TabManager.instance.getActiveTab();
                WebTab webTab = activeTab2.content;
                String title = webTab.pageTitle;
                String url = webTab.url;
                // The matcher over the page URL is created here; the open_one_up_url item below
                // calls find() on it.
                Matcher matcher = TopBar.pathPattern.matcher(url);
                CallbackHolder callbackHolder = new CallbackHolder(TopBar.navigation.getTopPage(), title);
                // Each item gets its own condition as the third argument. Items that depend on
                // page content use !isNewTabPage(), and others depend on the platform version, the
                // locale or clipboard text.
                callbackHolder.addItem(R.string.bookmark_page, new DiscoveryTask(topBar, activeTab2, 1), true);
                callbackHolder.addItem(R.string.share_page, new TabAction(activeTab2, 4), true);
                callbackHolder.addItem(R.string.open_with_other_browser, new TabAction(activeTab2, 3), true);
                callbackHolder.addItem(R.string.change_page_view_mode, new AppTask(9), !activeTab2.isNewTabPage());
                callbackHolder.addItem(R.string.configure_autofill_forms, new AppTask(8), !activeTab2.isNewTabPage());
                callbackHolder.addItem(R.string.search_on_page, new AppTask(7), !activeTab2.isNewTabPage());
                // find() is evaluated before LegacyTask can use the matcher, so the task receives
                // a matcher already positioned on that match. The item's condition is whether the
                // URL matches pathPattern.
                callbackHolder.addItem(R.string.open_one_up_url, new LegacyTask(activeTab2, 14, matcher), matcher.find());
                callbackHolder.addItem(R.string.delete_site_cookies, new TabAction(activeTab2, 2), AppUtils.isLollipopOrLater());
                callbackHolder.addItem(R.string.copy_title, new ClipboardCopyTask(title, 1), true);
                callbackHolder.addItem(R.string.copy_url, new ClipboardCopyTask(url, 0), true);
                callbackHolder.addItem(R.string.copy_title_and_url, new TextTask(title, url, 1), true);
                callbackHolder.addItem(R.string.paste, new AppTask(6), AppInfo.clipboardHasText());
                callbackHolder.addItem(R.string.add_to_usual_sites, new TextTask(title, url, 0), true);
                callbackHolder.addItem(R.string.add_site_summary_to_hot_topics, new DiscoveryTask(topBar, activeTab2, 0), AppUtils.isJapaneseLocale());
                TabAction tabAction = new TabAction(activeTab2, 1);
                String currentUrl = activeTab2.content.url;
                // View-source is offered only when the current URL does not already start with
                // view-source:, which also covers a null URL.
                callbackHolder.addItem(R.string.view_page_source, tabAction, !(currentUrl != null && currentUrl.startsWith("view-source:")));
                callbackHolder.addItem(R.string.pickup_and_search_words, new TabAction(activeTab2, 0), !activeTab2.isNewTabPage());
                callbackHolder.addItem(R.string.open_local_html, new TabTask(topBar, 0), AppUtils.isKitKatOrLater());
                DismissHandler dismissHandler = new DismissHandler(topBar);
                // The dismiss listener is set before show, so it takes effect for this display of
                // the menu.
                callbackHolder.builder.params.onDismissListener = dismissHandler;
                callbackHolder.show();
                break;
            case 28:
                ((DiscoveryTask)target).owner.dismiss();
                ChromeLayout chromeLayout = TopBar.navigation.mainActivity.browserLayout;
                // chromeLayout may be null, in which case the bar is still dismissed but the
                // chrome is not updated.
                if (chromeLayout != null) {
                    chromeLayout.update();
                }
                break;
            default:
                ((ButtonClickListener)((TaskRunner)target).payload).owner.dismiss();
                ChromeLayout chromeLayout2 = TopBar.navigation.mainActivity.browserLayout;
                if (chromeLayout2 != null) {
                    chromeLayout2.update();
                }
                break;
        }
    }
}
