/*
 * Opens ConnectManagedAppActivity from MainActivity through Start.run and checks that both of its
 * link texts are on screen.
 */
package jp.co.garlerio.android.ralneno.connect;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectManagedAppActivityTest {
    @Test
    public void theManagedAppsPageShowsItsTwoLinks() throws Exception {
        Activity page = Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), ConnectManagedAppActivity.class)).get();
        // Start.run returns the activity on top, so this confirms the page itself ended on top
        // rather than some screen it started.
        assertTrue(page instanceof ConnectManagedAppActivity);
        assertTrue(page.findViewById(R.id.google_plus_text).isShown());
        assertTrue(page.findViewById(R.id.pocket_text).isShown());
    }
}
