/*
 * Opens SyncSettingsFragment as a pane when the row is clicked. The host is reached by casting the
 * stored root fragment's h() result to SettingsActivity.
 */
package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import app.pass.ui.SyncSettingsFragment;
import androidx.preference.Preference.OnPreferenceClickListener;

public final class ContentFragmentClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.RootSettingsFragment activityRef;

    public ContentFragmentClickListener(SettingsActivity.RootSettingsFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        var activity = (SettingsActivity) this.activityRef.h();
        activity.showPane(new SyncSettingsFragment());
        // Returning true consumes the click.
        return true;
    }
}
