/*
 * Opens BackupSettingsFragment as a pane when the row is clicked. The stored root fragment's h()
 * result is cast to SettingsActivity, which shows it through showPane.
 */
package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import app.backup.BackupSettingsFragment;
import androidx.preference.Preference.OnPreferenceClickListener;

public final class ToolbarFragmentClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.RootSettingsFragment activityRef;
    public ToolbarFragmentClickListener(SettingsActivity.RootSettingsFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        var activity = (SettingsActivity) this.activityRef.h();
        activity.showPane(new BackupSettingsFragment());
        // Returning true consumes the click.
        return true;
    }
}
