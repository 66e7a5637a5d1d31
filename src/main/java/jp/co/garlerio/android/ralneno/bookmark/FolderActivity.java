/*
 * FolderActivity shows bookmarks as a folder tree with two tabs: a DraggableListView of one
 * folder's contents through FolderAdapter, and a history list. adapter always holds the folder on
 * display. Going back replaces it with the parent folder's adapter, and refresh rebinds it.
 * onCreate restores the last folder and the last visible tab from preferences. onPause writes them
 * back after releasing the list adapter and closing the bookmark manager.
 */
package jp.co.garlerio.android.ralneno.bookmark;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.garlerio.android.ralneno.AppUtils;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.BrowserSettings;
import jp.co.garlerio.android.ralneno.DraggableListView;
import jp.co.garlerio.android.ralneno.PreferenceKey;
import jp.co.garlerio.android.ralneno.R;
import jp.co.garlerio.android.ralneno.SortMenuBuilder;
import jp.co.garlerio.android.ralneno.SyncUtils;
import jp.co.garlerio.android.ralneno.feed.FeedManager;
import jp.co.garlerio.android.ralneno.history.HistoryListView;
import jp.co.garlerio.android.ralneno.history.HistoryManager;
import jp.co.garlerio.android.ralneno.tab.Tab;
import jp.co.garlerio.android.ralneno.tab.TabManager;

public class FolderActivity extends BaseActivity {
    FolderAdapter adapter;
    DraggableListView folderList;
    HistoryListView historyList;

    /**
     * Exactly one list ends up visible, and onPrepareOptionsMenu and onPause read that visibility.
     */
    static void showTab(View activeTab, View inactiveTab, ListView activeList, ListView inActiveList) {
        activeTab.setSelected(true);
        inactiveTab.setSelected(false);
        activeList.setVisibility(View.VISIBLE);
        inActiveList.setVisibility(View.GONE);
    }

    final void refresh() {
        // The adapter reloads before it is bound, so the list shows the folder's current contents.
        adapter.reload();
        folderList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        final FolderNode parent = adapter.getFolder().getParent();
        // At the top folder the normal back action leaves the activity; otherwise back moves up
        // one folder level.
        if (null == parent) {
            super.onBackPressed();
        } else {
            adapter = new FolderAdapter(this, parent);
            refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A disabled app finishes before any view is set, so the fields stay null on this path.
        if (appHelper.isDisabled()) {
            finish();
            return;
        }

        setContentView(R.layout.folder_activity);

        final Tab tab = TabManager.getInstance().getCurrentTab();
        folderList = (DraggableListView) findViewById(R.id.folder_list);

        // 現在のタブの URL を表示するヘッダを入れる
        if (!tab.isHomePage()) {
            final View header = AppUtils.inflate(R.layout.folder_list_header, folderList);
            ((TextView) header.findViewById(R.id.url)).setText(tab.getUrl());
            // A header shifts list positions by one, which DraggableListView.updatePosition
            // removes with getHeaderViewsCount.
            folderList.addHeaderView(header);
        }
        folderList.setOnItemClickListener(new FolderItemClickListener(this, tab));
        folderList.setOnItemLongClickListener(new FolderItemLongClickListener(this));
        final String guid = appHelper.getPreferences().getString(PreferenceKey.FOLDER_ACTIVITY_LAST_GUID.name(), "");
        BookmarkNode node = BookmarkManager.getInstance().findNode(guid);
        // When no id was saved, or it no longer names a folder node, the default node is shown
        // instead.
        node = null == node || !node.getType().equals("folder") ? BookmarkManager.getInstance().getDefaultNode() : node;
        adapter = new FolderAdapter(this, (FolderNode) node);

        historyList = (HistoryListView) findViewById(R.id.history_list);
        // History is loaded even when its tab starts hidden, so switching tabs needs no reload.
        historyList.reload();

        final View folderTab = findViewById(R.id.folder_tab);
        final View historyTab = findViewById(R.id.history_tab);
        folderTab.setOnClickListener(new FolderTabListener(this, folderTab, historyTab));
        historyTab.setOnClickListener(new HistoryTabListener(this, historyTab, folderTab));
        // Restores the tab that was visible at the last pause; the folder tab is the default.
        final boolean showHistory = appHelper.getPreferences().getBoolean(PreferenceKey.FOLDER_ACTIVITY_HISTORY_SHOWN.name(), false);
        if (showHistory) {
            showTab(historyTab, folderTab, historyList, folderList);
        } else {
            showTab(folderTab, historyTab, folderList, historyList);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.folder_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.sort_automatically: {
                // Unlike the label mode, MANUAL is offered here and is also the default value of
                // FOLDER_SORT_BY.
                new SortMenuBuilder()
                        .add(SortOrder.MANUAL.name(), R.string.do_not_sort)
                        .add(SortOrder.NAME_ASC.name(), R.string.name_asc)
                        .add(SortOrder.NAME_DESC.name(), R.string.name_desc)
                        .add(SortOrder.URL_ASC.name(), R.string.url_asc)
                        .add(SortOrder.URL_DESC.name(), R.string.url_desc)
                        .add(SortOrder.VISIT_COUNT_ASC.name(), R.string.visit_count_asc)
                        .add(SortOrder.VISIT_COUNT_DESC.name(), R.string.visit_count_desc)
                        .add(SortOrder.VISIT_TIME_ASC.name(), R.string.visit_time_asc)
                        .add(SortOrder.VISIT_TIME_DESC.name(), R.string.visit_time_desc)
                        .show(appHelper.getPreferences().getString(PreferenceKey.FOLDER_SORT_BY.name(), SortOrder.MANUAL.name()), new FolderSortListener(this));
                break;
            }
            case R.id.sync: {
                SyncUtils.manualSync(new FolderSyncListener(this));
                break;
            }
            case R.id.import_builtin: {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.confirm)
                        .setMessage(R.string.do_you_import_bookmarks_from_)
                        .setPositiveButton(android.R.string.ok, new FolderImportListener(this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            }
            case R.id.clear_history: {
                HistoryManager.getInstance().clear();
                FeedManager.getInstance().clear();
                historyList.reload();
                break;
            }
            case R.id.create_folder: {
                // The new folder is offered under the folder the adapter currently shows.
                BookmarkManager.getInstance().createFolder("").show(adapter.getFolder(), new CreateFolderListener(this));
                break;
            }
            case R.id.switch_to_fenrirfs: {
                // This mirrors switch_to_folder in FenrirfsActivity, turning folder mode off
                // before the manager switches mode.
                BrowserSettings.commit();
                BrowserSettings.setFolderMode(false);
                BookmarkManager.getInstance().switchMode();
                finish();
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        historyList.save();

        // 余計なものへの参照を残さないよう、離す
        folderList.setAdapter(null);

        BookmarkManager.getInstance().close();

        // 選択していたものを保存
        appHelper.getPreferences().edit().putString(PreferenceKey.FOLDER_ACTIVITY_LAST_GUID.name(), adapter.getFolder().getId()).commit();
        // The two values are written in separate commits, and onCreate reads both back.
        appHelper.getPreferences().edit().putBoolean(PreferenceKey.FOLDER_ACTIVITY_HISTORY_SHOWN.name(), historyList.getVisibility() == View.VISIBLE).commit();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu groups follow whichever list showTab left visible.
        menu.setGroupVisible(R.id.bookmark_group, folderList.getVisibility() == View.VISIBLE);
        menu.setGroupVisible(R.id.history_group, historyList.getVisibility() == View.VISIBLE);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With false the sync runs under IF_RUNNING_TASK_EXISTS, the same as in FenrirfsActivity.
        SyncUtils.syncNowOrWhenRunning(new FolderSyncCallback(this), false);
    }
}
