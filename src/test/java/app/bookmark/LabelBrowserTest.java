/*
 * Checks the label tab's root listing and the inbox ribbon toggle. The pager is moved to the
 * second page, and the root rows' guids are compared in order against the fixed labels followed by
 * the seeded label. The inbox is then opened, and clicking the ribbon view built for its first
 * entry must remove that entry's uuid from the adapter's labelIds. Back must return to the root.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.bookmark_history.BookmarkScreenTest;
import com.seldetra.ralneno.main.MainActivity;
import java.util.Arrays;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LabelBrowserTest {
    @Test
    public void theRootShowsTheFixedLabelsAndTheRibbonToggles() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        BookmarkHistoryActivity screen = BookmarkScreenTest.open(main).get();
        screen.pager.setCurrentItem(1);
        // Idling lets the page switch and list population run before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        BookmarkListFragment labels = (BookmarkListFragment) screen.tabFragments.get(1);
        ListView list = labels.listView;
        String[] guids = new String[list.getCount()];
        for (int i = 0; i < guids.length; i++) guids[i] = ((BookmarkNode) list.getItemAtPosition(i)).uuid;
        // Inbox, all, ribboned, unlabeled, then the seeded label.
        assertEquals(Arrays.asList("{00000000-0000-0000-3000-000000000002}", "{A92EE00C-1090-4902-823C-6B157A87FE17}",
            "{00000000-0000-0000-3000-000000000001}", "{451F7E52-9303-4E50-A5F3-9417E98E8AD0}",
            "{84B978B3-6E59-453E-A9F5-F52D205F738E}"), Arrays.asList(guids));

        // The inbox holds the two default bookmarks that are not archived.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Once a label is open, the fragment's adapter is expected to be a LabelListAdapter.
        LabelListAdapter inbox = (LabelListAdapter) labels.adapter;
        assertEquals(2, inbox.getCount());

        // Their ribbon is on; a tap takes it off.
        BookmarkEntry first = (BookmarkEntry) inbox.getItem(0);
        // Having the uuid in labelIds is what marks the ribbon as on for that entry.
        assertTrue(inbox.labelIds.contains(first.uuid));
        // getView is called with a throwaway parent to build a row whose ribbon view can be
        // clicked directly.
        inbox.getView(0, null, new FrameLayout(screen)).findViewById(R.id.ribbon).performClick();
        assertFalse(inbox.labelIds.contains(first.uuid));

        screen.onBackPressed();
        // Back from the inbox leaves only the root on browseStack.
        assertEquals(1, labels.browseStack.size());
    }
}
