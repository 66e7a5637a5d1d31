/*
 * Defers a preference change by 200 ms through ViewUtils.postDelayed, handing the new value to
 * DelayedSettingRunnable.
 */
package com.seldetra.ralneno.settings;

import prefs.PreferenceChangeHandler;
import app.util.ViewUtils;

public final class DelayedSettingChangeListener implements PreferenceChangeHandler {
    @Override
    public final void onPreferenceChange(Object newValue) {
        ViewUtils.postDelayed(new DelayedSettingRunnable(newValue), 200L);
    }
}
