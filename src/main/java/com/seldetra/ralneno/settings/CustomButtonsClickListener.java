/*
 * Opens the custom button list as a new settings pane in the hosting SettingsActivity when its
 * preference is tapped.
 */
package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import app.actionable.CustomButtonListFragment;

import androidx.preference.Preference.OnPreferenceClickListener;

public final class CustomButtonsClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.RootSettingsFragment owner;

    public CustomButtonsClickListener(SettingsActivity.RootSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsActivity activity = (SettingsActivity) owner.h();
        activity.showPane(new CustomButtonListFragment());
        // Returning true tells the preference framework that the click was handled.
        return true;
    }
}
