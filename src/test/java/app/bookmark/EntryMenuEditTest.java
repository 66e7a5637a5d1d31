/*
 * Drives the bookmark entry's long-press menu in the folder tab to pin a home-screen shortcut and
 * to edit the bookmark. The choose helper opens the menu for a row, clicks the item whose text
 * matches a string resource, and idles the main looper. Later steps wait with waitFor because the
 * shortcut and the database write finish asynchronously.
 */
package app.bookmark;

import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.seldetra.ralneno.bookmark.BookmarkItemEditActivity;
import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.bookmark_history.BookmarkScreenTest;
import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EntryMenuEditTest {
    static void choose(ListView list, int position, int textId) {
        // The long-click listener is called directly with a null view, because the menu only needs
        // the row position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        // The long-press is expected to show an AlertDialog list, and the newest dialog is taken
        // to be that menu.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String text = RuntimeEnvironment.getApplication().getString(textId);
        int i = 0;
        while (!text.equals(items.getItemAtPosition(i).toString())) i++;
        shadowOf(items).performItemClick(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theEntryMenuPinsAShortcutAndOpensTheEditScreen() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        BookmarkHistoryActivity screen = BookmarkScreenTest.open(main).get();
        ListView list = ((FolderFragment) screen.tabFragments.get(0)).listView;
        int pos = 0;
        while (!"Ralneno support".equals(((BookmarkNode) list.getItemAtPosition(pos)).onFinish())) pos++;
        BookmarkEntry entry = (BookmarkEntry) list.getItemAtPosition(pos);

        // Add to home screen pins a shortcut that opens the bookmark's URL.
        choose(list, pos, R.string.add_to_home_screen);
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty());
        // The pinned shortcut's intent data must equal the bookmark's URL.
        assertEquals(entry.url, shortcuts.getPinnedShortcuts().get(0).getIntent().getDataString());

        // Edit opens the bookmark in the edit screen; saving stores the new name.
        choose(list, pos, R.string.edit);
        // Edit is expected to start an activity. Its intent is replayed into a real
        // BookmarkItemEditActivity, since Robolectric does not launch it by itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BookmarkItemEditActivity edit = Robolectric.buildActivity(BookmarkItemEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.name)).setText("Support pages");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // Both repository caches are cleared on every poll, so the lookup reads the saved row and
        // not a node cached before the edit.
        waitFor(() -> { AppDatabases.database.guidCache.clear(); AppDatabases.database.idCache.clear();
            return "Support pages".equals(((BookmarkNode) AppDatabases.database.loadByGuidAsync(entry.uuid).get()).title); });
    }
}
