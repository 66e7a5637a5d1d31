package com.seldetra.ralneno.settings;

import prefs.PreferenceChangeHandler;

public final class DesktopModeChangeListener implements PreferenceChangeHandler {
    public final SettingsActivity.PageContentFragment settingsFragment;

    public DesktopModeChangeListener(SettingsActivity.PageContentFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onPreferenceChange(Object newValue) {
        // The switch value is inverted: true passes false to applyMultipleWindows, and
        // false passes true.
        boolean newVal = !(Boolean) newValue;
        SettingsActivity.PageContentFragment.applyMultipleWindows(this.settingsFragment, newVal);
    }
}
