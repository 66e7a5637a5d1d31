package com.seldetra.ralneno.tab;

import android.content.DialogInterface;

import app.browser2.AppSettings;

/**
 * Dismiss listener that runs on any dismissal, whatever closed the dialog. It clears the group's
 * ready flag, stores that the tabs-per-group restriction was confirmed, and marks the group dirty.
 */
public final class DismissResetListener implements DialogInterface.OnDismissListener {
    public final TabGroup owner;

    public DismissResetListener(TabGroup tabGroup) {
        this.owner = tabGroup;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        TabGroup tabGroup = this.owner;
        tabGroup.ready = false;
        AppSettings.instance.tabNumberPerGroupRestrictionConfirmed.set(true);
        tabGroup.dirty = true;
    }
}
