package com.seldetra.ralneno.settings;

import android.content.DialogInterface;

/**
 * Cancel button of the cookie warning. It calls A(true) on the switch and passes false to
 * applySupportMultipleWindows, matching CancelDialogListener.
 */
public final class NegativeDialogClickListener implements DialogInterface.OnClickListener {
    public final CookieWarningClickListener owner;

    public NegativeDialogClickListener(CookieWarningClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        CookieWarningClickListener owner = this.owner;
        owner.switchPreference.A(true);
        SettingsActivity.PageContentFragment.applySupportMultipleWindows(owner.settingsFragment, false);
    }
}
