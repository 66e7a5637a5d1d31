/*
 * Opens ViewModeManageFragment as a pane when the row is clicked. The stored root fragment's h()
 * result is cast to SettingsActivity, whose showPane displays it.
 */
package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import androidx.preference.Preference.OnPreferenceClickListener;
import app.browser.ViewModeManageFragment;

public final class BrowserFragmentClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.RootSettingsFragment activityRef;
    public BrowserFragmentClickListener(SettingsActivity.RootSettingsFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        var activity = (SettingsActivity) this.activityRef.h();
        activity.showPane(new ViewModeManageFragment());
        // Returning true consumes the click.
        return true;
    }
}
