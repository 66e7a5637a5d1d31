package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import app.settings.PreferenceClickHandler;

/**
 * Opens an AboutFragment pane in the settings host. The cast throws if h() is not a
 * SettingsActivity.
 */
public final class LicenseFragmentClickListener implements PreferenceClickHandler {
    public final SettingsActivity.RootSettingsFragment activityRef;
    public LicenseFragmentClickListener(SettingsActivity.RootSettingsFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        var activity = (SettingsActivity) this.activityRef.h();
        activity.openFragment(new AboutFragment());
        return true;
    }
}
