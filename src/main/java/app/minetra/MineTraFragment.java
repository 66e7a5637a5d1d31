/*
 * The closed-tabs screen built on TabListFragment. It supplies ClosedTab arrays, loads ranges of
 * entries through HistoryRangeQuery on the element database's executor, opens an entry by chaining
 * its favicon task and finishing the top page, and offers restore and delete for an entry plus a
 * clear-all menu item.
 */
package app.minetra;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.seldetra.ralneno.tab.ResultDispatcher;

import app.browser2.SimpleFragment;
import app.chrome.TaskRunner;
import app.async.AsyncTask2;
import app.dialog.CallbackHolder;
import app.legacy.DispatchTask;
import app.util.AppInfo;

import jp.co.garlerio.android.ralneno.R;

public class MineTraFragment extends TabListFragment<ClosedTab> {
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Operation 1 takes the default branch of MineTraDbTask.run, which drops and recreates
        // the table. The list is then rebuilt with a new adapter.
        if (menuItem.getItemId() == R.id.clear_closed_tabs) {
            String[] columns = ElementDatabase.elementColumns;
            ElementDatabase tabTouchListener = ElementDatabaseHolder.instance;
            MineTraDbTask mineTraDbTask = new MineTraDbTask(tabTouchListener,1);
            tabTouchListener.cache.execute(mineTraDbTask);
            // The new adapter rereads its data, though the clear runs on the cache executor and is
            // queued without waiting for it.
            this.listView.initialize();
            return true;
        }
        return false;
    }

    @Override
    public final String getTitle() {
        return AppInfo.appContext.getString(R.string.closed_tabs);
    }

    @Override
    public final int getHintResId() {
        return R.string.search_closed_tabs;
    }

    @Override
    public final TabEntry[] createChildArray(int count) {
        return new ClosedTab[count];
    }

    @Override
    public final void openEntry(TabEntry tabEntry) {
        ClosedTab closedTab = (ClosedTab)tabEntry;
        // The entry is handed on only once its favicon task completes, while the top page is
        // finished at once without waiting.
        AsyncTask2 favicon = closedTab.getFavicon();
        ResultDispatcher dispatcher = new ResultDispatcher(9, closedTab);
        favicon.then(dispatcher);
        SimpleFragment.appState.getTopPage().finish();
    }

    @Override
    public final AsyncTask2 loadEntries(int from, int to) {
        // The range bounds go unchanged into the query, which runs on the database's cache
        // executor.
        String[] columns = ElementDatabase.elementColumns;
        ElementDatabase database = ElementDatabaseHolder.instance;
        HistoryRangeQuery callable = new HistoryRangeQuery(database, from, to, 0);
        return database.cache.submit(callable);
    }

    @Override
    public final void showEntryMenu(final TabEntry tabEntry,
             final TaskRunner callback) {
        final ClosedTab closedTab = (ClosedTab)tabEntry;
        // Titled with the display title, which falls back to the URL for an untitled tab.
        CallbackHolder dialog = new CallbackHolder(this.h(), closedTab.getDisplayTitle());
        dialog.addItem(R.string.restore_closed_tab, new TaskRunner(13,closedTab), true);
        // The delete item gets the long-click listener's runner together with the entry.
        dialog.addItem(R.string.delete, new DispatchTask(callback, closedTab, 21, false), true);
        dialog.show();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.closed_tabs_fragment_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }
}
