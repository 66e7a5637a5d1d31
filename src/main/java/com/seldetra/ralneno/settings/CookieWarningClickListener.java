package com.seldetra.ralneno.settings;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.alert.AlertDialogParams;
import app.dialog.AlertDialogBuilder;
import jp.co.garlerio.android.ralneno.R;
import app.settings.PreferenceClickHandler;

/**
 * Shows a warning dialog when clicked while switchPreference.N is false. Cancel and dismissal both
 * call A(true) on the switch. OK has no listener and changes nothing.
 */
public final class CookieWarningClickListener implements PreferenceClickHandler {
    public final SettingsActivity.PageContentFragment settingsFragment;
    public final SwitchPreferenceCompat switchPreference;

    public CookieWarningClickListener(SettingsActivity.PageContentFragment settingsFragment, SwitchPreferenceCompat switchPreference) {
        this.settingsFragment = settingsFragment;
        this.switchPreference = switchPreference;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        // No dialog is shown while N is set.
        if (this.switchPreference.N) {
            return false;
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(this.settingsFragment.h());
        builder.setMessage(R.string.disabling_this_option_may_cause_);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, new NegativeDialogClickListener(this));
        ((AlertDialogParams) builder.params).onCancelListener = new CancelDialogListener(this);
        builder.show();

        // Returns false on both paths.
        return false;
    }
}
