/*
 * Checks that a page loaded in a tab appears on the history page of the bookmark and history
 * screen, under the today group. Its long-press menu must share the URL through a chooser, and
 * clearing history must empty the list. Last, it closes search after the history page's view has
 * been replaced by another page, which must not throw. Helpers count the first group's children
 * and reload the list during waits.
 */
package app.minetra;

import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.open;
import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.JsBridgeTest;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryListTest {
    static final String URL = "https://news.example.org/today";

    /**
     * Counts children of group 0 only. With no adapter or no groups the count is zero.
     */
    static int count(TabListView list) {
        return list.adapter == null || list.adapter.getGroupCount() == 0 ? 0 : list.adapter.getChildrenCount(0);
    }

    /**
     * Reinitializes the list and answers false, so a waitFor condition keeps waiting while
     * reloading on every failed check.
     */
    static boolean reload(TabListView list) {
        list.initialize();
        return false;
    }

    @Test
    public void aVisitedPageIsListedUnderTodayAndCanBeSharedAndCleared() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        WebView view = JsBridgeTest.load(URL);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // Full progress is reported by hand to the tab's chrome client before the history list is
        // opened.
        chrome.onProgressChanged(view, 100);

        BookmarkHistoryActivity screen = open(main).get();
        screen.pager.setCurrentItem(2);
        HistoryFragment history = (HistoryFragment) screen.tabFragments.get(2);
        TabListView list = history.listView;
        waitFor(() -> count(list) == 1 || reload(list));
        // The group key is the string resource id for today, not its text.
        assertEquals(R.string.today, list.adapter.getGroup(0));
        assertEquals(URL, ((HistoryItem) list.adapter.getChild(0, 0)).url);

        // Share from the entry menu sends the page to the share chooser.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // The long press used position 1, the first child after the header, and opened an
        // AlertDialog list. Item 3 of that list is the one the chooser checks below expect to
        // share.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(3);
        // Idling runs the click's posted work, so the chooser has started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(URL, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Clear history empties the list.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.clear_history));
        // Clearing is asynchronous, so the list is reloaded until it has no rows.
        waitFor(() -> count(list) == 0 || reload(list));

        // Searching after the history page's view is gone (another page shown) doesn't crash.
        screen.pager.setCurrentItem(0);
        // Moving to page 0 and idling lets the pager drop the history page's view before
        // onSearchClosed runs.
        shadowOf(Looper.getMainLooper()).idle();
        history.onSearchClosed();
    }
}
