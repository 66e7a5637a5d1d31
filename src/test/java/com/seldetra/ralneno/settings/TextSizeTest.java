/*
 * Moves the two sliders of the text-size pane and expects the preview WebView to show the new zoom
 * at once. Popping the pane then saves the raw values to AppSettings and must apply them to the
 * active tab. The expected text zoom is 150 times DENSITY_SCALE_RATIO, cast to int, so the stored
 * value and the applied value differ by that ratio.
 */
package com.seldetra.ralneno.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import app.browser2.AppSettings;
import com.seldetra.ralneno.tab.TabManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextSizeTest {
    @Test
    public void theSlidersPreviewThenSaveAndReachTheTabsOnLeaving() throws Exception {
        SettingsActivity settings = SettingsScreen.open();
        TextSizeSettingsFragment pane = (TextSizeSettingsFragment) SettingsScreen.tap(settings, "TEXT_SIZE");
        pane.scaleSlider.setValue(150);
        pane.minSizeSlider.setValue(12);
        // The int cast drops any fraction, matching the value the WebSettings getter returns.
        int zoom = (int) (150 * TextSizeSettingsFragment.DENSITY_SCALE_RATIO);
        assertEquals(zoom, pane.previewWebView.getSettings().getTextZoom());

        settings.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(150, (int) AppSettings.instance.textZoomValue.get());
        assertEquals(12, (int) AppSettings.instance.minFontSizeValue.get());
        WebView tab = TabManager.instance.getActiveTab().content.holder.webView;
        assertEquals(zoom, tab.getSettings().getTextZoom());
        assertEquals(12, tab.getSettings().getMinimumFontSize());
    }
}
