/*
 * Starts the browser, picks the extensions menu item and inspects the intent it sends instead of
 * following it. The intent must carry SettingsCategory.SLEX_MANAGE under the KEY_PANE extra. The
 * settings activity is then built from that same intent, and after the main looper settles, its
 * tagged pane must be a ManageExtensionsFragment.
 */
package com.seldetra.ralneno.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.extensions.ManageExtensionsFragment;
import app.settings2.SettingsCategory;
import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class OpenSectionTest {
    @Test
    public void theExtensionsMenuOpensSettingsOnTheExtensionsPane() throws Exception {
        MainActivity browser = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        browser.onOptionsItemSelected(new RoboMenuItem(R.id.extension));
        // getNextStartedActivity returns the intent Robolectric recorded, because no activity is
        // actually launched.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsCategory.SLEX_MANAGE, sent.getSerializableExtra("KEY_PANE"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsScreen.pane(settings) instanceof ManageExtensionsFragment);
    }
}
