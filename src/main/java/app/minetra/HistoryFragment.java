/*
 * Shows the history list on top of TabListFragment. It loads items for a range of days through
 * FaviconStore's repo executor, opens an item's url in a tab, and offers per-item actions through
 * a popup menu. The clear-history option queues a repo job and a feed job on their executors and
 * then reinitializes the list without waiting for either job.
 */
package app.minetra;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.seldetra.ralneno.tab.TabManager;

import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.browser2.NavigationManager;
import app.browser2.SimpleFragment;
import app.chrome.TaskRunner;
import app.feed.FeedHolder;
import app.feed.FeedJob;
import app.feed.TopicManager;
import app.legacy.DispatchTask;
import app.util.AppInfo;
import app.dialog.CallbackHolder;
import app.async.AsyncTask2;

import jp.co.garlerio.android.ralneno.R;

public class HistoryFragment extends TabListFragment<HistoryItem> {
    @Override
    public final TabEntry[] createChildArray(final int n) {
        return new HistoryItem[n];
    }

    @Override
    public final void showEntryMenu(final TabEntry entry, final TaskRunner taskRunner) {
        final HistoryItem historyItem = (HistoryItem) entry;
        final CallbackHolder menu = new CallbackHolder(this.getActivity(), historyItem.getDisplayTitle());
        final boolean b = true;
        // Each open or share action runs an ItemActionTask with a mode: 2 falls to its default
        // branch and loads the url in the current tab, 1 opens a new tab, and 0 shares. Delete is
        // handed to the given task runner instead.
        menu.addItem(R.string.open_in_current_tab, new ItemActionTask(historyItem, 2), b);
        menu.addItem(R.string.open_in_new_tab, new ItemActionTask(historyItem, 1), b);
        menu.addItem(R.string.delete, new DispatchTask(taskRunner, historyItem, 22, false), b);
        menu.addItem(R.string.share, new ItemActionTask(historyItem, 0), b);
        menu.show();
    }

    @Override
    public final String getTitle() {
        return AppInfo.appContext.getString(R.string.history);
    }

    @Override
    public final void openEntry(final TabEntry entry) {
        HistoryItem item = (HistoryItem) entry;

        String url = item.url;
        AppSettings2 settings = AppSettings.instance;
        // The bookmarkOpenedInTab setting is passed to openTabForTarget. The returned tab is
        // activated before the app state's top page is finished.
        TabManager.instance.openTabForTarget(url, settings.bookmarkOpenedInTab).activate();
        SimpleFragment.appState.getTopPage().finish();
    }

    @Override
    public final int getHintResId() {
        return R.string.search_history;
    }

    @Override
    public final AsyncTask2 loadEntries(final int n, final int n2) {
        final String[] elementColumns = FaviconRepo.ELEMENT_COLUMNS;
        final FaviconRepo instance = FaviconStore.instance;
        // The two day offsets become the start and end of the range, and mode 1 selects the
        // history-item branch of HistoryRangeQuery.
        return instance.executor.submit(new HistoryRangeQuery(instance, n, n2, 1));
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.history_fragment_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.clear_history) {
            // Returning false lets Android keep dispatching menu items this fragment does not
            // handle.
            return false;
        }
        final String[] elementColumns = FaviconRepo.ELEMENT_COLUMNS;
        final FaviconRepo instance = FaviconStore.instance;
        instance.executor.execute(new BookmarkListResult(instance, 1));
        final NavigationManager settings = TopicManager.settings;
        final TopicManager topicManager = FeedHolder.instance;
        topicManager.initExecutor.execute(new FeedJob(topicManager, 2));
        // The list is reinitialized right after the two jobs are queued, without waiting for them
        // to finish.
        this.listView.initialize();
        return true;
    }
}
