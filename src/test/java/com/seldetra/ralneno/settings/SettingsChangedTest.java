/*
 * Starts the browser, pauses it, opens settings as a separate activity and toggles
 * USE_THIN_TOP_BAR in the UI pane. Settings is then taken through pause, stop and destroy before
 * the browser resumes. After the resume, the bookmark button of the top bar, visible at start,
 * must be gone.
 */
package com.seldetra.ralneno.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.chrome.TopBar;
import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsChangedTest {
    @Test
    public void aChangedSettingIsAppliedWhenTheBrowserComesBack() throws Exception {
        ActivityController<?> browser = Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The TopBar is kept from before the switch, so the final check reads the same view object
        // after the resume.
        TopBar topBar = ((MainActivity) browser.get()).browserLayout.topBar;
        assertEquals(View.VISIBLE, topBar.bookmarkButton.getVisibility());

        browser.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsScreen.tap(settings.get(), "UI");
        SettingsScreen.tap(settings.get(), "USE_THIN_TOP_BAR");
        settings.pause().stop().destroy();
        browser.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, topBar.bookmarkButton.getVisibility());
    }
}
