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
        // u(true) and the click handler are set only when at least one host is reported. An empty
        // set calls u(false) but leaves any earlier f in place. A null set throws here.
        if(hosts.size() > 0) {
            this.preference.u(true);
            this.preference.f = new PageSettingsClickListener(this);
        } else {
            this.preference.u(false);
        }
    }
}
