package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import editor.EditorFragment;
import app.settings.PreferenceClickHandler;

/**
 * Opens an EditorFragment pane in the settings host and always returns true.
 */
public final class EditorFragmentClickListener implements PreferenceClickHandler {
    public final SettingsActivity.RootSettingsFragment activityRef;
    public EditorFragmentClickListener(SettingsActivity.RootSettingsFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        // Throws ClassCastException if h() is not a SettingsActivity.
        var activity = (SettingsActivity) this.activityRef.h();
        activity.openFragment(new EditorFragment());
        return true;
    }
}
