/*
 * Opens ManageExtensionsFragment as a pane when the row is clicked. The stored root fragment's h()
 * result is cast to SettingsActivity, which shows it through showPane.
 */
package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import app.extensions.ManageExtensionsFragment;
import androidx.preference.Preference.OnPreferenceClickListener;

public final class SearchFragmentClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.RootSettingsFragment activityRef;

    public SearchFragmentClickListener(SettingsActivity.RootSettingsFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        var activity = (SettingsActivity) this.activityRef.h();
        activity.showPane(new ManageExtensionsFragment());
        // Returning true consumes the click.
        return true;
    }
}
