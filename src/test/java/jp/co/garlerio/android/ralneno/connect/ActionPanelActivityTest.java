/*
 * Opens ActionPanelActivity over MainActivity through Start.run and checks that its panel is
 * visible and that the settings button both starts SettingsActivity and finishes the panel.
 */
package jp.co.garlerio.android.ralneno.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionPanelActivityTest {
    @Test
    public void thePanelShowsOverTheBrowserAndItsSettingsButtonOpensSettings() throws Exception {
        // MainActivity is started first so the EULA is accepted, and the panel is then opened from
        // the browser screen on top.
        Activity panel = Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), ActionPanelActivity.class)).get();
        assertTrue(panel instanceof ActionPanelActivity);
        assertTrue(panel.findViewById(R.id.panel).isShown());

        panel.findViewById(R.id.setting_button).performClick();
        // getNextStartedActivity reads the intent the button sent without launching it, so only
        // its target class name is compared.
        assertEquals(SettingsActivity.class.getName(),
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(panel.isFinishing());
    }
}
