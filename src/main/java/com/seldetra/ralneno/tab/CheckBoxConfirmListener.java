/*
 * Dialog button listener that closes tabs in the owning group and then runs an optional follow-up.
 * It passes three values to closeTabs: whether the checkbox is ticked, the persist flag and true.
 * The checkbox is read at click time, not at construction. The clicked button index is ignored.
 */
package com.seldetra.ralneno.tab;

import android.content.DialogInterface;
import android.widget.CheckBox;

public final class CheckBoxConfirmListener implements DialogInterface.OnClickListener {
    public final Runnable callback;
    public final CheckBox checkBox;
    public final TabGroup owner;
    public final boolean persist;

    public CheckBoxConfirmListener(TabGroup tabGroup, CheckBox checkBox, boolean persist, Runnable runnable) {
        this.owner = tabGroup;
        this.checkBox = checkBox;
        this.persist = persist;
        this.callback = runnable;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        boolean checked = this.checkBox.isChecked();
        this.owner.closeTabs(checked, this.persist, true);
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
