/*
 * Starts the browser window with the EULA's decline button pressed and checks that the activity
 * finishes and the stored accepted EULA version stays 0.
 */
package com.seldetra.ralneno.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.browser2.AppSettings;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EulaDeclineTest {
    @Test
    public void decliningTheEulaFinishesTheApp() throws Exception {
        MainActivity activity = (MainActivity) Start.run(R.id.eula_decline_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        assertTrue(activity.isFinishing());
        // 0 means no version was accepted; StartTest reads 3060180 here after acceptance.
        assertEquals(0, (int) AppSettings.instance.eulaAcceptedVersion.get());
    }
}
