package com.seldetra.ralneno.tab;

import android.content.DialogInterface;

import app.browser2.AppSettings;

/**
 * Dialog click listener whose kind 0 removes the per-group tab limit. It writes "-1" to the stored
 * setting and to TabManager's live tabLimit, so both agree at once. Other kinds do nothing.
 */
public final class ResetClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public ResetClickListener(int i) {
        this.kind = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                AppSettings.instance.tabNumberPerGroupRestriction.set("-1");
                TabManager.instance.tabLimit = -1;
                break;
        }
    }
}
