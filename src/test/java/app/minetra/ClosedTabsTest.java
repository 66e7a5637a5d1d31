/*
 * Checks that a tab closed after being unloaded is stored, then listed on the closed-tabs page of
 * the bookmark and history screen. A tap must restore it and the clear menu item must remove it.
 * Helpers find a tab by URL across TabManager's groups, count the first group of a TabListView,
 * count rows in the elements table, and reload a list while waiting. The tab limit is set to 1
 * before MainActivity starts, so opening a second tab unloads the first.
 */
package app.minetra;

import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.open;
import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;

import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ClosedTabsTest {
    static final String URL = "https://www.example.org/closed";

    /**
     * Scans every tab of every group for an exact URL match.
     */
    static boolean tabOpen(String url) {
        for (TabGroup group : TabManager.instance.groups) for (Tab tab : group.tabs) if (url.equals(tab.content.url)) return true;
        return false;
    }

    /**
     * Counts the children of group 0 only. No adapter, or no groups, counts as zero.
     */
    static int count(TabListView list) {
        return list.adapter == null || list.adapter.getGroupCount() == 0 ? 0 : list.adapter.getChildrenCount(0);
    }

    /**
     * Returns -1 while the database is not open, so a waitFor on the count keeps polling rather
     * than touching a null database.
     */
    static int stored() {
        if (ElementDatabaseHolder.instance.database == null) return -1;
        try (android.database.Cursor c = ElementDatabaseHolder.instance.database.rawQuery("SELECT COUNT(*) FROM elements", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Re-reads the list and answers false. A condition written as count(...) == n || reload(...)
     * therefore reloads on each failed check and still waits for the count.
     */
    static boolean reload(TabListView list) {
        list.initialize();
        return false;
    }

    @Test
    public void aClosedTabIsListedRestoredAndCleared() throws Exception {
        // commit finishes the write before the app is started below.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0)
            .edit().putString("TAB_NUMBER_RESTRICTION", "1").commit();
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        // A page that was shown and then unloaded, as the tab limit does, is closed.
        Tab tab = TabManager.instance.openInNewTab(URL);
        tab.activate();
        // Each activation gets a second of main-looper time before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TabManager.instance.openInNewTab("https://www.example.org/other").activate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tab is closed only after the other tab has become active. The test then waits for
        // exactly one stored row.
        tab.closeTab(true);
        waitFor(() -> stored() == 1);
        BookmarkHistoryActivity screen = open(main).get();
        // Pager page 3 is the closed-tabs fragment, taken from tabFragments at the same index.
        screen.pager.setCurrentItem(3);
        MineTraFragment closed = (MineTraFragment) screen.tabFragments.get(3);
        waitFor(() -> count(closed.listView) == 1 || reload(closed.listView));
        assertEquals(URL, ((ClosedTab) closed.listView.adapter.getChild(0, 0)).url);

        // Tapping it restores the page and closes the screen.
        closed.listView.performItemClick(null, 1, 0);
        // The click above uses position 1, the first child after the group header. Restoring is
        // asynchronous, so this waits until the URL is open in some tab.
        waitFor(() -> tabOpen(URL));

        // Clearing empties the list.
        closed.onOptionsItemSelected(new RoboMenuItem(R.id.clear_closed_tabs));
        // Clearing is asynchronous too, so the list is reloaded on each check until it is empty.
        waitFor(() -> count(closed.listView) == 0 || reload(closed.listView));
    }
}
