/*
 * Starts the browser and turns on auto fullscreen for landscape, then sends configuration changes
 * through the controller. Landscape must set isFullscreen on the same activity instance, and
 * portrait must clear it. The test then hands the active tab's WebChromeClient a custom view, as a
 * video page would, checks that fullscreen is active, and presses Back. Back must run the custom
 * view's hide callback and drop the stored callback.
 */
package com.seldetra.ralneno.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;

import app.browser2.AppSettings;
import com.seldetra.ralneno.tab.TabManager;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A14: landscape turns on the auto fullscreen; a page's video custom view goes fullscreen and Back leaves it. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenTest {
    @Test
    public void landscapeAndVideoGoFullscreen() throws Exception {
        ActivityController<?> controller = Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity activity = (MainActivity) controller.get();
        // The setting is turned on before the landscape change, since that change is what it must
        // act on.
        AppSettings.instance.uiAutoFullscreenOnLandscape.set(true);
        // Copying the current configuration means only the orientation differs between the
        // changes.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();
        // controller.get() == activity shows the activity handled the change itself instead of
        // being recreated, so isFullscreen is read on the live instance.
        assertTrue(controller.get() == activity && activity.isFullscreen);
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        // There is no idle here: the portrait change must clear the flag before returning.
        assertFalse(activity.isFullscreen);

        // A one-element array lets the lambda record the call.
        boolean[] hidden = {false};
        WebChromeClient client = shadowOf(TabManager.instance.getActiveTab().content.holder.webView).getWebChromeClient();
        // The lambda is the CustomViewCallback; Back must call its onCustomViewHidden.
        client.onShowCustomView(new View(activity), () -> hidden[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFullscreenActive());
        Thread.sleep(300);
        activity.onBackPressed();
        assertTrue(hidden[0]);
        // After Back the activity no longer holds the callback it was given.
        assertNull(activity.customViewCallback);
    }
}
