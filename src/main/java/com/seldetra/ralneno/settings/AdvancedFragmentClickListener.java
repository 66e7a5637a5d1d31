package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import app.account.PassAccountState;
import app.pass.ui.PassAccountFragment;
import app.pass.ui.PassLoginFragment;
import androidx.preference.Preference.OnPreferenceClickListener;

public final class AdvancedFragmentClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.RootSettingsFragment activityRef;

    public AdvancedFragmentClickListener(SettingsActivity.RootSettingsFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        var activity = (SettingsActivity) this.activityRef.h();
        // Uses the account pane when PassAccountState reports a login, and the login pane
        // otherwise. Either way it opens in the same settings host.
        SettingsActivity.SettingsPaneFragment f = PassAccountState.account.isLoggedIn() ?
                new PassAccountFragment() : new PassLoginFragment();
        activity.showPane(f);
        return true;
    }
}
