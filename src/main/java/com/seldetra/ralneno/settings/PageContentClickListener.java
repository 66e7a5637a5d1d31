package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import app.settings.PreferenceClickHandler;

/**
 * Opens the page content settings pane; returning true tells the preference that the click was
 * handled.
 */
public final class PageContentClickListener implements PreferenceClickHandler {
    public final SettingsActivity.RootSettingsFragment owner;

    public PageContentClickListener(SettingsActivity.RootSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The owner's host must be a SettingsActivity, or this cast throws.
        SettingsActivity activity = (SettingsActivity) owner.h();
        activity.showPane(new SettingsActivity.PageContentFragment());
        return true;
    }
}
