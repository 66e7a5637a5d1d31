/*
 * Checks that a newly opened tab's WebView takes its text zoom and minimum font size from
 * AppSettings. The zoom is scaled by TextSizeSettingsFragment.DENSITY_SCALE_RATIO and cut to an
 * int, while the minimum font size is copied unchanged.
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;

import app.browser2.AppSettings;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.TextSizeSettingsFragment;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageTextSizeTest {
    @Test
    public void aNewPageTakesTheChosenTextSize() throws Exception {
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Both settings are changed before the tab opens, because the check is on values taken
        // when its WebView is set up.
        AppSettings.instance.textZoomValue.set(150);
        AppSettings.instance.minFontSizeValue.set(12);
        Tab tab = TabManager.instance.openInNewTab("https://www.example.org/article");
        shadowOf(Looper.getMainLooper()).idle();
        WebSettings settings = tab.content.holder.webView.getSettings();
        // The cast drops any fraction; for example, a ratio of 1.25 would turn 187.5 into 187.
        assertEquals((int) (150 * TextSizeSettingsFragment.DENSITY_SCALE_RATIO), settings.getTextZoom());
        assertEquals(12, settings.getMinimumFontSize());
    }
}
