package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.account.PassAccountState;
import app.settings2.SettingsCategory;
import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.bookmark_history.BookmarkScreenTest;
import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ManualSyncTest {
    @Test
    public void syncAsksForTheLoginThenTheSwitchThenSyncs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class)).get();
        BookmarkHistoryActivity screen = BookmarkScreenTest.open(main).get();
        FolderFragment folders = (FolderFragment) screen.tabFragments.get(0);

        folders.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        assertEquals(SettingsCategory.PASS_PRELOGIN, shadowOf(app).getNextStartedActivity().getSerializableExtra("KEY_PANE"));

        PassAccountState.account.username = "user1"; // as a login leaves it
        PassAccountState.account.password = "secret1";
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("PASS_SYNC_ENABLED", false).commit();
        folders.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        assertEquals(SettingsCategory.PASS_SYNC, shadowOf(app).getNextStartedActivity().getSerializableExtra("KEY_PANE"));

        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("PASS_SYNC_ENABLED", true).commit();
        folders.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        // The sync is queued with its progress shown (the sync server knows no user1 here).
        assertTrue(SyncTask2.progressDialog.isShowing());
    }
}
