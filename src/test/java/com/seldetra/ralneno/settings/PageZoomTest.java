/*
 * Works in the page-zoom pane: it checks that no DEFAULT_ZOOM row is present, toggles
 * LOAD_WITH_OVERVIEW off, and sees both AppSettings and the WebSettings of the active tab follow.
 * It then toggles the row keyed FORFCE_ENABLE_ZOOM. The forced-zoom check is relative: it records
 * the current value, checks that the switch shows it, and expects the opposite after one tap, so
 * it holds whichever default is stored.
 */
package com.seldetra.ralneno.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;
import androidx.preference.SwitchPreferenceCompat;

import app.browser2.AppSettings;
import com.seldetra.ralneno.tab.TabManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageZoomTest {
    @Test
    public void overviewReachesTheTabsAndForcedZoomIsStoredUnderItsKey() throws Exception {
        SettingsActivity settings = SettingsScreen.open();
        WebSettings tab = TabManager.instance.getActiveTab().content.holder.webView.getSettings();
        SettingsScreen.tap(settings, "PAGE_ZOOM");
        // KitKat and later have no default zoom choice.
        assertNull(SettingsScreen.pref(settings, "DEFAULT_ZOOM"));
        SettingsScreen.tap(settings, "LOAD_WITH_OVERVIEW");
        assertFalse(AppSettings.instance.loadWithOverview.get());
        assertFalse(tab.getLoadWithOverviewMode());
        boolean forced = AppSettings.instance.forceEnableZoom.get();
        assertEquals(forced, ((SwitchPreferenceCompat) SettingsScreen.pref(settings, "FORFCE_ENABLE_ZOOM")).isChecked());
        SettingsScreen.tap(settings, "FORFCE_ENABLE_ZOOM");
        assertTrue(forced != AppSettings.instance.forceEnableZoom.get());
    }
}
