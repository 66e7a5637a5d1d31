package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import app.pass.ui.SyncSettingsFragment;
import app.settings.PreferenceClickHandler;

/**
 * Opens a SyncSettingsFragment pane in the settings host and always returns true.
 */
public final class ContentFragmentClickListener implements PreferenceClickHandler {
    public final SettingsActivity.RootSettingsFragment activityRef;

    public ContentFragmentClickListener(SettingsActivity.RootSettingsFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        // Throws ClassCastException if h() is not a SettingsActivity.
        var activity = (SettingsActivity) this.activityRef.h();
        activity.openFragment(new SyncSettingsFragment());
        return true;
    }
}
