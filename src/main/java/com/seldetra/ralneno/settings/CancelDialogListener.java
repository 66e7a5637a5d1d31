package com.seldetra.ralneno.settings;

import android.content.DialogInterface;

/**
 * Dismissing the cookie warning does the same as its Cancel button. The switch gets setChecked(true) and
 * applyMultipleWindows gets false.
 */
public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final CookieWarningClickListener owner;

    public CancelDialogListener(CookieWarningClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface p) {
        CookieWarningClickListener owner = this.owner;
        owner.switchPreference.setChecked(true);
        SettingsActivity.PageContentFragment.applyMultipleWindows(owner.settingsFragment, false);
    }
}
