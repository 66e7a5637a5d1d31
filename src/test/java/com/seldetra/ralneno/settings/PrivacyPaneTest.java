/*
 * Taps SECURITY, confirming it opens PrivacySecurityFragment, then taps PRIVACY_ACCEPT_COOKIES
 * once to turn cookies off. The change is checked in three places: the default shared preferences,
 * AppSettings and the WebView CookieManager.
 */
package com.seldetra.ralneno.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;
import androidx.preference.PreferenceManager;

import app.browser2.AppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPaneTest {
    @Test
    public void turningCookiesOffStoresTheKeyAndTellsTheCookieManager() throws Exception {
        SettingsActivity settings = SettingsScreen.open();
        assertTrue(SettingsScreen.tap(settings, "SECURITY") instanceof SettingsActivity.PrivacySecurityFragment);
        SettingsScreen.tap(settings, "PRIVACY_ACCEPT_COOKIES");
        // The true default means a missing key fails the assertion, so only a written false
        // passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("PRIVACY_ACCEPT_COOKIES", true));
        assertFalse(AppSettings.instance.privacyAcceptCookies.get());
        assertFalse(CookieManager.getInstance().acceptCookie());
    }
}
