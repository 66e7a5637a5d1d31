/*
 * Opens AutofillManageFragment as a pane when the row is clicked. The root fragment's h() result
 * is cast to SettingsActivity, so any other host makes the cast throw.
 */
package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import app.autofill.AutofillManageFragment;
import androidx.preference.Preference.OnPreferenceClickListener;

public final class BookmarkFragmentClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.RootSettingsFragment activityRef;
    public BookmarkFragmentClickListener(SettingsActivity.RootSettingsFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        var activity = (SettingsActivity) this.activityRef.h();
        activity.showPane(new AutofillManageFragment());
        // Returning true consumes the click.
        return true;
    }
}
