/*
 * OK handler of the tab-limit dialog. Its index field holds the limit passed in by addTab, and a
 * click routed here trims the group to that limit.
 */
package com.seldetra.ralneno.tab;

import android.content.DialogInterface;

public final class TabLimitDialogListener implements DialogInterface.OnClickListener {

    public final TabGroup group;
    public final int index;

    public TabLimitDialogListener(int index, TabGroup group) {
        this.group = group;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        group.trimTabs(index);
    }
}
