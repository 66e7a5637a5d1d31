/*
 * Opens the usage guide URL from string resources in the current or a new tab and activates that
 * tab. It then finishes the settings activity through the root fragment's h() result.
 */
package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import com.seldetra.ralneno.tab.TabManager;

import jp.co.garlerio.android.ralneno.R;
import androidx.preference.Preference.OnPreferenceClickListener;
import app.util.AppInfo;

public final class UsageGuideClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.RootSettingsFragment activityRef;
    public UsageGuideClickListener(SettingsActivity.RootSettingsFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        TabManager.instance.openInCurrentOrNewTab(AppInfo.appContext.getString(R.string.usage_url)).activate();
        this.activityRef.h().finish();
        // Returning true marks the click as handled.
        return true;
    }
}
