/*
 * Applies a new accept-cookies value to the WebView CookieManager, then hands it to
 * TabManager.updateThirdPartyCookies together with the current block-third-party setting.
 */
package com.seldetra.ralneno.settings;

import android.webkit.CookieManager;

import com.seldetra.ralneno.tab.TabManager;

import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import prefs.PreferenceChangeHandler;

public final class CookieAcceptChangeListener implements PreferenceChangeHandler {
    @Override
    public final void onPreferenceChange(Object newValue) {
        // newValue must be a Boolean, and a null value throws on unboxing.
        CookieManager.getInstance().setAcceptCookie((Boolean) newValue);

        AppSettings2 settings = AppSettings.instance;
        TabManager.updateThirdPartyCookies((Boolean) newValue, settings.privacyBlockThirdPartyCookies.get());
    }
}
