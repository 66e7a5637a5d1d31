/*
 * Exercises the long-press menu in the label tab: archive a bookmark, delete one after confirming,
 * and open one in a new tab. The labels field holds the fragment shown in the second pager page
 * and is shared by choose and the test. Each step waits on an observable result (the adapter
 * count, the repository lookup, the number of tabs), because the actions complete asynchronously.
 */
package app.bookmark;

import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.bookmark_history.BookmarkScreenTest;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EntryMenuTest {
    /**
     * Set by the test before choose is first called. choose reads its listView on every call.
     */
    BookmarkListFragment labels;

    void choose(int position, int textId) {
        ListView list = labels.listView;
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = RuntimeEnvironment.getApplication().getString(textId);
        ListView items = menu.getListView();
        // Unlike a plain scan, this loop stops at the end of the list and fails with an explicit
        // message naming the missing item.
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(items.getItemAtPosition(i).toString())) {
                shadowOf(items).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    static int tabsWith(String url) {
        int n = 0;
        // Counts matching tabs across every tab group, so a tab opened in any group is seen.
        for (TabGroup group : TabManager.instance.groups) for (Tab tab : group.tabs) if (url.equals(tab.content.url)) n++;
        return n;
    }

    @Test
    public void theEntryMenuArchivesDeletesAndOpensInANewTab() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        BookmarkHistoryActivity screen = BookmarkScreenTest.open(main).get();
        screen.pager.setCurrentItem(1);
        labels = (BookmarkListFragment) screen.tabFragments.get(1);
        // Row 0 of the label root is the inbox, which holds two seeded bookmarks.
        labels.listView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, labels.adapter.getCount());

        // Archive takes the bookmark out of the inbox.
        BookmarkEntry archived = (BookmarkEntry) labels.adapter.getItem(0);
        choose(0, R.string.do_archive);
        // Archiving removes the entry from the inbox list, so the count drops from 2 to 1.
        waitFor(() -> labels.adapter.getCount() == 1);

        // Delete asks first, then removes the bookmark.
        BookmarkEntry deleted = (BookmarkEntry) labels.adapter.getItem(0);
        choose(0, R.string.delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A deleted bookmark is expected to make the guid lookup return null.
        waitFor(() -> AppDatabases.database.loadByGuidAsync(deleted.uuid).get() == null);

        // The archived bookmark opens in a new tab from the "all" list.
        screen.onBackPressed();
        labels.listView.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        int pos = 0;
        while (!archived.uuid.equals(((BookmarkNode) labels.adapter.getItem(pos)).uuid)) pos++;
        // The number of tabs already showing the URL is taken first, so the check needs exactly
        // one more and not just any tab with it.
        int before = tabsWith(archived.url);
        choose(pos, R.string.open_in_new_tab);
        waitFor(() -> tabsWith(archived.url) == before + 1);
    }
}
