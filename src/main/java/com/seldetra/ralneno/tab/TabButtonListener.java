/*
 * Click handler for tab-group buttons. Action type 0 opens the close-group confirmation with a
 * TabUiTask as its follow-up. Any other type appends a new tab at the end of the group, loads its
 * home page, activates it, hides the clicked view and finishes the hosting GroupActivity.
 */
package com.seldetra.ralneno.tab;

import android.view.KeyEvent;
import android.view.View;

public final class TabButtonListener implements View.OnClickListener {

    public final TabGroup owner;
    public final KeyEvent.Callback target;
    public final int actionType;


    public TabButtonListener(TabGroup tabGroup, KeyEvent.Callback activity, int actionType) {
        this.actionType = actionType;
        this.owner = tabGroup;
        this.target = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(this.actionType) {
            case 0: {
                TabUiTask task = new TabUiTask(1, this);
                this.owner.showCloseGroupDialog(false, task);
                return;
            }
        }

        TabGroup hostGroup = this.owner;
        Tab newTab = hostGroup.createTab(hostGroup.tabs.size());
        newTab.openHomePage();
        newTab.activate();
        view.setVisibility(View.GONE);
        ((GroupActivity)this.target).finish();
    }
}
