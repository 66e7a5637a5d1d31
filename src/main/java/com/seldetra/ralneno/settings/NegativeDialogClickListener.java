package com.seldetra.ralneno.settings;

import android.content.DialogInterface;

/**
 * Cancel button of the cookie warning. It calls setChecked(true) on the switch and passes false to
 * applyMultipleWindows, matching CancelDialogListener.
 */
public final class NegativeDialogClickListener implements DialogInterface.OnClickListener {
    public final CookieWarningClickListener owner;

    public NegativeDialogClickListener(CookieWarningClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        CookieWarningClickListener owner = this.owner;
        owner.switchPreference.setChecked(true);
        SettingsActivity.PageContentFragment.applyMultipleWindows(owner.settingsFragment, false);
    }
}
