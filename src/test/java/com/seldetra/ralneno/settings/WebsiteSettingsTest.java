/*
 * Grants the location permission and stores a location grant for one origin before the browser
 * starts, then opens WEBSITE_SETTINGS from settings. The row must be enabled. The list of the
 * SiteSettings pane must hold exactly one SiteSetting, for that origin, with allowed set.
 */
package com.seldetra.ralneno.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.GeolocationPermissions;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import site.SiteSettings;
import app.settings.SiteSetting;

@RunWith(RobolectricTestRunner.class)
public class WebsiteSettingsTest {
    @Test
    public void websiteSettingsListTheOriginsWithAStoredLocationPermission() throws Exception {
        // With the location permission granted, the browser keeps the stored origins at start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Stored before SettingsScreen.open, so the grant already exists when the browser and the
        // settings screen come up.
        GeolocationPermissions.getInstance().allow("https://maps.example.org");
        SettingsActivity settings = SettingsScreen.open();
        assertTrue(SettingsScreen.pref(settings, "WEBSITE_SETTINGS").isEnabled());
        SiteSettings site = (SiteSettings) SettingsScreen.tap(settings, "WEBSITE_SETTINGS");
        // A second idle after tap lets the list adapter fill before its rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) site.getView();
        assertEquals(1, list.getAdapter().getCount());
        SiteSetting row = (SiteSetting) list.getAdapter().getItem(0);
        assertEquals("https://maps.example.org", row.origin);
        assertTrue(row.allowed);
    }
}
