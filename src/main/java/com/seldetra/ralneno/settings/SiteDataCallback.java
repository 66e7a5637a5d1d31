package com.seldetra.ralneno.settings;

import android.webkit.ValueCallback;

import androidx.preference.Preference;

import java.util.Set;

public final class SiteDataCallback implements ValueCallback<Set<String>> {
    public final SettingsActivity.RootSettingsFragment activityRef;
    public final Preference preference;

    public SiteDataCallback(SettingsActivity.RootSettingsFragment activityRef, Preference preference) {
        this.activityRef = activityRef;
        this.preference = preference;
    }

    @Override
    public final void onReceiveValue(Set<String> hosts) {
        // The preference is enabled and gets its click handler only when at least one host is
        // reported. An empty set disables it but leaves any earlier click handler in place. A null set throws here.
        if(hosts.size() > 0) {
            this.preference.setEnabled(true);
            this.preference.setOnPreferenceClickListener(new PageSettingsClickListener(this));
        } else {
            this.preference.setEnabled(false);
        }
    }
}
