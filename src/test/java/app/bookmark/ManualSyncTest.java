/*
 * Walks manual bookmark sync from the folder tab's sync menu through its preconditions and two
 * syncs between two devices. Without a login, the menu opens the pre-login settings pane. With
 * credentials but sync switched off, it opens the sync pane. With both in place, it runs
 * SyncTask2. Between the two syncs, the other device's document gains a bookmark while this device
 * adds one and deletes a shared one. The final checks cover the merged result and the stored hash.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.seldetra.ralneno.bookmark.AddBookmarkTest.query;
import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.account.PassAccountState;
import app.browser2.AppSettings;
import app.pass.ui.PassLoginTest;
import app.settings2.SettingsCategory;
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

@RunWith(RobolectricTestRunner.class)
public class ManualSyncTest {
    /**
     * URL is a query for the guid of the element with a given url. query returns that guid, or
     * null when no row matches.
     */
    static final String ROOT = "{00000000-0000-0000-1000-000000000001}", URL = "SELECT guid FROM elements WHERE url=?";
    static final String SHARED = "{6F1C2A10-0D5B-4E57-9C5E-1A2B3C4D5E02}", SHARED_URL = "https://www.vendor.example/mobile/android/";

    @Test
    public void syncAsksForTheLoginThenTheSwitchThenMergesTwoDevices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class)).get();
        BookmarkHistoryActivity screen = BookmarkScreenTest.open(main).get();
        FolderFragment folders = (FolderFragment) screen.tabFragments.get(0);

        folders.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        // Each blocked sync starts the settings activity, and the KEY_PANE extra shows which pane
        // it asks for.
        assertEquals(SettingsCategory.PASS_PRELOGIN, shadowOf(app).getNextStartedActivity().getSerializableExtra("KEY_PANE"));

        PassAccountState.account.username = "user1"; // as a login leaves it
        PassAccountState.account.password = "secret1";
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("PASS_SYNC_ENABLED", false).commit();
        folders.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        assertEquals(SettingsCategory.PASS_SYNC, shadowOf(app).getNextStartedActivity().getSerializableExtra("KEY_PANE"));

        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("PASS_SYNC_ENABLED", true).commit();
        // Signs the account up with the sync service through the PassLoginTest helper before the
        // first real sync.
        PassLoginTest.post("api.sync-service.example/sync/signup/", "mail", "user1@mail.example");
        folders.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        // The sync is queued with its progress shown; this device's bookmarks go up.
        assertTrue(SyncTask2.progressDialog.isShowing());
        waitFor(() -> SyncTask2.current == null);

        // The other device adds a bookmark; this one adds another and deletes one that both had.
        PassLoginTest.otherDevice(PassLoginTest.local().replace("\"Items\":{", "\"Items\":{\"{OTHER}\":{\"type\":\"item\",\"name\":\"Other\","
            + "\"addtime\":1,\"lastupdatetime\":1,\"permanent\":0,\"uri\":\"https://other.example/\",\"label\":[]},").replace(ROOT + "\":[", ROOT + "\":[\"{OTHER}\","));
        // Quick add makes the toolbar's bookmark button save the page straight away, so a row for
        // the URL can be polled for.
        AppSettings.instance.bookmarkAddQuickly.set(true);
        TabManager.instance.openInNewTab("https://www.example.org/quick").activate();
        main.browserLayout.topBar.bookmarkButton.performClick();
        waitFor(() -> query(URL, "https://www.example.org/quick") != null);
        ((BookmarkNode) AppDatabases.database.loadByGuidAsync(SHARED).get()).remove();
        waitFor(() -> query(URL, SHARED_URL) == null);

        folders.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        waitFor(() -> SyncTask2.current == null);
        assertEquals("{OTHER}", query(URL, "https://other.example/"));
        assertNotNull(query(URL, "https://www.example.org/quick"));
        assertNull(query(URL, SHARED_URL));
        String hash = AppSettings.instance.garlerioPassLastHash.get();
        // After the sync, the check response must contain the locally stored last hash. The
        // non-empty test rules out an empty string matching trivially.
        assertTrue(PassLoginTest.post("api.bookmark-sync.example/sync/check/").contains("\"" + hash + "\"") && !hash.isEmpty());
    }
}
