/*
 * Opens the gesture settings screen as a new pane of the hosting SettingsActivity when its
 * preference is tapped.
 */
package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import gesture.GesturesSettings;

import androidx.preference.Preference.OnPreferenceClickListener;

public final class GesturesSettingsClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.RootSettingsFragment owner;

    public GesturesSettingsClickListener(SettingsActivity.RootSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The cast to SettingsActivity throws if the value is of any other type.
        SettingsActivity activity = (SettingsActivity) owner.h();
        activity.showPane(new GesturesSettings());
        return true;
    }
}
