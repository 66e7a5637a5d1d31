/*
 * Checks the sync settings pane. Turning on auto sync and its Wi-Fi option in the nested auto-sync
 * pane must store both in the default SharedPreferences. Turning sync off must store false and
 * disable the entry into the auto-sync pane. The app is started past the EULA button straight into
 * SettingsActivity on the PASS_SYNC pane.
 */
package app.pass.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import app.settings.PreferenceItem;
import app.settings2.SettingsCategory;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncSettingsTest {
    @Test
    public void syncAndAutoSyncSwitchesAreStored() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = (SettingsActivity) Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class),
            new Intent(app, SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.PASS_SYNC)).get();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
        PreferenceItem pane = (PreferenceItem) settings.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        // Clicking the auto-sync entry replaces the fragment tagged FRAGMENT_TAG. Idling lets that
        // finish, so the lookup below finds AutoSyncSettingsFragment.
        pane.X("PASS_AUTO_SYNC_SETTINGS").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceItem auto = (PreferenceItem) settings.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        assertTrue(auto instanceof AutoSyncSettingsFragment);
        auto.X("PASS_AUTO_SYNC_ENABLED").performClick();
        auto.X("PASS_AUTO_SYNC_WHEN_WIFI").performClick();
        // Both switches are read with false as the default, so a missing write fails.
        assertTrue(prefs.getBoolean("PASS_AUTO_SYNC_ENABLED", false));
        assertTrue(prefs.getBoolean("PASS_AUTO_SYNC_WHEN_WIFI", false));

        // The earlier pane object is still held after the swap, and its sync preference is clicked
        // and read directly.
        pane.X("PASS_SYNC_ENABLED").performClick();
        // With true as the default, the value must have been written as false.
        assertFalse(prefs.getBoolean("PASS_SYNC_ENABLED", true));
        assertFalse(pane.X("PASS_AUTO_SYNC_SETTINGS").isEnabled());
    }
}
