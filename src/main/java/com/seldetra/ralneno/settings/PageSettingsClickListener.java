/*
 * Opens SiteSettings as a pane when the row is clicked. SiteDataCallback installs this listener
 * once site data is reported, and it reaches the activity through that callback's root fragment.
 */
package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import androidx.preference.Preference.OnPreferenceClickListener;
import site.SiteSettings;

public final class PageSettingsClickListener implements OnPreferenceClickListener {
    public final SiteDataCallback owner;

    public PageSettingsClickListener(SiteDataCallback owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        var activity = (SettingsActivity) this.owner.activityRef.h();
        activity.showPane(new SiteSettings());
        return true;
    }
}
