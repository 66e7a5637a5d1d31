package com.seldetra.ralneno.settings;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.alert.AlertDialogParams;
import app.dialog.AlertDialogBuilder;
import jp.co.garlerio.android.ralneno.R;
import androidx.preference.Preference.OnPreferenceClickListener;

/**
 * Shows a warning dialog when clicked while the switch is off. Cancel and dismissal both
 * call setChecked(true) on the switch. OK has no listener and changes nothing.
 */
public final class CookieWarningClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.PageContentFragment settingsFragment;
    public final SwitchPreferenceCompat switchPreference;

    public CookieWarningClickListener(SettingsActivity.PageContentFragment settingsFragment, SwitchPreferenceCompat switchPreference) {
        this.settingsFragment = settingsFragment;
        this.switchPreference = switchPreference;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        // No dialog is shown while the switch is on.
        if (this.switchPreference.isChecked()) {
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
