/*
 * Starts the browser, pauses it, delivers a VIEW intent for a URL through newIntent and resumes
 * it, then checks that the active tab ends up on that URL.
 */
package com.seldetra.ralneno.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.seldetra.ralneno.tab.TabManager;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewIntentTest {
    @Test
    public void aViewIntentOpensItsUrlInATab() throws Exception {
        ActivityController<?> browser = Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Pause, newIntent, resume is the order in which a running activity receives a new intent,
        // since the platform calls onNewIntent while the activity is paused.
        browser.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/page"),
            RuntimeEnvironment.getApplication(), MainActivity.class)).resume();
        // Opening the URL is posted work, so the looper is idled before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.example.org/page", TabManager.instance.getActiveTab().content.url);
    }
}
