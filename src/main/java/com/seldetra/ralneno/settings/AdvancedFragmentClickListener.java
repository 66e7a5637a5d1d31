package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import account.PassAccountState;
import app.pass.ui.PassAccountFragment;
import app.pass.ui.PassLoginFragment;
import app.settings.PreferenceClickHandler;

public final class AdvancedFragmentClickListener implements PreferenceClickHandler {
    public final SettingsActivity.RootSettingsFragment activityRef;

    public AdvancedFragmentClickListener(SettingsActivity.RootSettingsFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        var activity = (SettingsActivity) this.activityRef.h();
        // Uses the account pane when PassAccountState reports enabled, and the login pane
        // otherwise. Either way it opens in the same settings host.
        SettingsActivity.SettingsPaneFragment f = PassAccountState.instance.isEnabled() ?
                new PassAccountFragment() : new PassLoginFragment();
        activity.openFragment(f);
        return true;
    }
}
