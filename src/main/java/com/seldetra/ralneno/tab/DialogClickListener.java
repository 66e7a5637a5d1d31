/*
 * Handles a dialog button press, with the type choosing the action on the target: 0 closes a Tab
 * with true, 1 closes it with false, and any other type cancels an HttpAuthHandler.
 */
package com.seldetra.ralneno.tab;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public DialogClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                ((Tab) this.target).closeTab(true);
                return;
            case 1:
                ((Tab) this.target).closeTab(false);
                return;
            // The target's runtime type must match the type, or the cast throws
            // ClassCastException.
            default:
                ((HttpAuthHandler) this.target).cancel();
                return;
        }
    }
}
