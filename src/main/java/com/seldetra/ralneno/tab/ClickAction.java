/*
 * Click handler whose mode picks the action. Mode 0 finishes the GroupActivity held in target. Any
 * other mode treats target as a TabGroup, creates a tab at index tabs.size(), opens the home page
 * in it and activates it.
 */
package com.seldetra.ralneno.tab;

import android.view.View;

public final class ClickAction implements View.OnClickListener {

    public final Object target;
    public final int mode;

    public ClickAction(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                ((GroupActivity) target).finish();
                return;
            default:
                TabGroup group = (TabGroup) target;
                Tab tab = group.createTab(group.tabs.size());
                tab.openHomePage();
                tab.activate();
        }
    }
}
