/*
 * Opens PassConnectSettingsActivity from MainActivity through Start.run and checks that it stays
 * open, that its two preferences exist under their keys and that their list is visible.
 */
package jp.co.garlerio.android.ralneno.pass;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;

import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PassConnectSettingsActivityTest {
    @Test
    public void theConnectSettingsShowTheirTwoWebAppEntries() throws Exception {
        Activity settings = Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), PassConnectSettingsActivity.class)).get();
        assertTrue(settings instanceof PassConnectSettingsActivity);
        // findViewById would still answer on a finishing activity, so this check is what catches
        // the screen closing itself during start.
        assertFalse(settings.isFinishing());
        // The cast to PreferenceActivity lets the test look preferences up by key; a renamed key
        // makes findPreference return null and fails here.
        assertNotNull(((PreferenceActivity) settings).findPreference("PASS_CONFIGURE_WEB_APPS"));
        assertNotNull(((PreferenceActivity) settings).findPreference("PASS_MANAGE_WEB_APPS"));
        assertTrue(settings.findViewById(android.R.id.list).isShown());
    }
}
