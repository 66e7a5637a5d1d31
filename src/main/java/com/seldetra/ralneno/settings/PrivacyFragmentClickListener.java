/*
 * Opens SettingsActivity.BookmarksFragment as a pane when the row is clicked. The root fragment's
 * h() result is cast to SettingsActivity to reach showPane.
 */
package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import androidx.preference.Preference.OnPreferenceClickListener;

public final class PrivacyFragmentClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.RootSettingsFragment activityRef;

    public PrivacyFragmentClickListener(SettingsActivity.RootSettingsFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        var activity = (SettingsActivity) this.activityRef.h();
        activity.showPane(new SettingsActivity.BookmarksFragment());
        return true;
    }
}
