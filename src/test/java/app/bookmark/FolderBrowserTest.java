/*
 * Walks the folder tab of the bookmark screen through the root listing, folder creation and
 * navigation, search filtering, sort order, and opening a bookmark. The helpers find rows by their
 * onFinish() value and click a row while passing its real item id. The main looper is idled after
 * each click so the resulting list and navigation changes apply before the assertions read them.
 */
package app.bookmark;

import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.search.SearchQueryListener;
import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.bookmark_history.BookmarkScreenTest;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FolderBrowserTest {
    /**
     * Returns -1 when no row matches, which lets callers assert whether a row is present.
     */
    static int indexOf(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((BookmarkNode) list.getItemAtPosition(i)).onFinish().equals(title)) return i;
        }
        return -1;
    }

    static void click(ListView list, int pos) {
        // Passes the adapter's item id for the position, in case the click handler uses the id.
        list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void foldersOpenAndSearchSortAndOpenABookmarkInATab() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        BookmarkHistoryActivity screen = BookmarkScreenTest.open(main).get();
        FolderFragment folders = (FolderFragment) screen.tabFragments.get(0);
        ListView list = folders.listView;
        // The seeded bookmarks sit in the root folder next to the fixed folders.
        assertTrue(indexOf(list, "Ralneno support") >= 0);

        // A folder made with the menu opens and shows in the breadcrumb; back returns to the root.
        folders.onOptionsItemSelected(new RoboMenuItem(R.id.create_folder));
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.name)).setText("Work");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the new folder "Work" shows up in the list.
        waitFor(() -> indexOf(list, "Work") >= 0 || folders.navigateTo(null) && false);
        int folderPos = indexOf(list, "Work");
        String folderName = "Work";
        click(list, folderPos);
        // Opening a folder pushes onto folderStack, so the root plus "Work" gives a size of 2.
        assertEquals(2, folders.folderStack.size());
        assertEquals(folderName, folders.breadcrumb.currentText.getText().toString());
        // Back pops the folder instead of closing the screen while more than the root is on the
        // stack.
        screen.onBackPressed();
        assertEquals(1, folders.folderStack.size());
        assertFalse(screen.isFinishing());

        // Search keeps only matching bookmarks.
        new SearchQueryListener(folders, null).onQueryTextChange("support");
        assertEquals(1, list.getCount());
        new SearchQueryListener(folders, null).onQueryTextChange("");

        // Sort by name, descending, through the sort chooser.
        folders.onOptionsItemSelected(new RoboMenuItem(R.id.sort_automatically));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 in the sort chooser is expected to be name descending, as the stored setting
        // then confirms.
        shadowOf(dialog.getListView()).performItemClick(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NAME_DESC", app.browser2.AppSettings.instance.folderSortBy.get());
        // With names sorted descending, a title beginning with "R" comes before one beginning with
        // "E", so the support bookmark must sit above the gallery entry.
        assertTrue(indexOf(list, "Ralneno support") < indexOf(list, "Extensions gallery"));

        // Tapping a bookmark opens it in a tab and closes the screen.
        click(list, indexOf(list, "Ralneno support"));
        assertEquals("https://www.vendor.example/mobile/android/", TabManager.instance.getActiveTab().content.url);
        // Opening a bookmark finishes the bookmark screen as well as loading the page in the
        // active tab.
        assertTrue(screen.isFinishing());
    }
}
