/*
 * Calls TabManager.updateThirdPartyCookies after the delay, with the current accept-cookies
 * setting first and the captured value as the second argument.
 */
package com.seldetra.ralneno.settings;

import com.seldetra.ralneno.tab.TabManager;

import app.browser2.AppSettings;
import app.browser2.AppSettings2;

public final class DelayedSettingRunnable implements Runnable {
    public final Object value;

    public DelayedSettingRunnable(Object value) {
        this.value = value;
    }

    @Override
    public final void run() {
        AppSettings2 settings = AppSettings.instance;
        // The accept flag is read when this runs, not when the change was posted.
        TabManager.updateThirdPartyCookies(settings.privacyAcceptCookies.get(), (Boolean) this.value);
    }
}
