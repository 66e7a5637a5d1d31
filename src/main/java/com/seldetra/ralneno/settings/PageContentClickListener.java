/*
 * Shows the page content settings fragment as a new pane of SettingsActivity when its preference
 * is tapped, and reports the click as handled by returning true.
 */
package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import androidx.preference.Preference.OnPreferenceClickListener;

public final class PageContentClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.RootSettingsFragment owner;

    public PageContentClickListener(SettingsActivity.RootSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsActivity activity = (SettingsActivity) owner.h();
        activity.showPane(new SettingsActivity.PageContentFragment());
        return true;
    }
}
