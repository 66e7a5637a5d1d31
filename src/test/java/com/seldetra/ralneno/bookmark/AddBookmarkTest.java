/*
 * Drives the top bar's bookmark button on a started main screen and checks the results in the
 * bookmark database. A normal tap opens the edit screen filled with the tab's URL, and saving
 * stores the name and switches the button's icon. With quick-add on, a second tap files the page
 * without the edit screen. Database reads go through the query helper, and each step polls with
 * waitFor because the writes land from worker threads.
 */
package com.seldetra.ralneno.bookmark;

import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import app.bookmark.AppDatabases;
import app.browser2.AppSettings;
import app.chrome.TopBar;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AddBookmarkTest {
    /**
     * Runs a one-argument SQL query on the app's open database and returns the first column of the
     * first row, or null when no row matches; try-with-resources closes the cursor even when
     * reading throws.
     */
    public static String query(String sql, String arg) {
        try (Cursor c = AppDatabases.database.database.rawQuery(sql, new String[] {arg})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void theTopBarButtonAddsAndQuickAddsAndTheStarShows() throws Exception {
        // The started activity is cast to MainActivity, and TabManager and the databases are only
        // touched after this start.
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        TopBar topBar = main.browserLayout.topBar;
        TabManager.instance.openInNewTab("https://www.example.org/page").activate();
        topBar.bookmarkButton.performClick();
        Intent[] started = new Intent[1];
        // The click does not hand back the edit screen, so the test captures the intent it started
        // from the shadow application; getNextStartedActivity returns null until the click's work
        // has run, hence the polling.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Building from that exact intent carries the tab's URL into the form, which the next
        // assertion checks.
        BookmarkItemEditActivity edit = Robolectric.buildActivity(BookmarkItemEditActivity.class, started[0]).setup().get();
        assertEquals("https://www.example.org/page", ((EditText) edit.findViewById(R.id.url)).getText().toString());
        ((EditText) edit.findViewById(R.id.name)).setText("My page");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // Saving is asynchronous, so the elements row is looked up by URL until its name matches
        // instead of being asserted at once.
        waitFor(() -> "My page".equals(query("SELECT name FROM elements WHERE url=?", "https://www.example.org/page")));

        // The star shows for a bookmarked page.
        topBar.requestFeedCheck();
        // The icon is identified by the resource id the Robolectric shadow records for the
        // drawable, and it is awaited because the feed check runs after requestFeedCheck.
        waitFor(() -> shadowOf(topBar.bookmarkButton.getDrawable()).getCreatedFromResId() == R.drawable.ic_bookmark_24dp);

        // Quick-add puts the page in the unclassified folder and the inbox label.
        AppSettings.instance.bookmarkAddQuickly.set(true);
        TabManager.instance.openInNewTab("https://www.example.org/quick").activate();
        topBar.bookmarkButton.performClick();
        // The self-join finds the element whose _id is the new item's parent; waiting for non-null
        // makes sure the quick add is written before the guid is compared.
        waitFor(() -> query("SELECT e.guid FROM elements e JOIN elements i ON i.parent=e._id WHERE i.url=?", "https://www.example.org/quick") != null);
        assertEquals("{00000000-0000-0000-1000-000000000003}", query("SELECT e.guid FROM elements e JOIN elements i ON i.parent=e._id WHERE i.url=?", "https://www.example.org/quick"));
        // Labels are linked through label_item rather than a parent column, so this join goes from
        // item to link row to label.
        waitFor(() -> query("SELECT l.guid FROM label_item li JOIN elements l ON l._id=li.label JOIN elements i ON i._id=li.item WHERE i.url=?", "https://www.example.org/quick") != null);
        assertEquals("{00000000-0000-0000-3000-000000000002}", query("SELECT l.guid FROM label_item li JOIN elements l ON l._id=li.label JOIN elements i ON i._id=li.item WHERE i.url=?", "https://www.example.org/quick"));
    }
}
