/*
 * Binds a Tab to its TabView2, colored by the tab's group, and routes that view's touches to a
 * TabGestureListener2. It also shows or hides an indeterminate loading overlay on the view.
 */
package com.seldetra.ralneno.tab;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.browser2.NavigationManager;
import tabhost.BrowsingTabHost;
import app.util.AppInfo;
import app.util.ViewUtils;

public final class TabView3 {

    public final Tab tab;
    public final BrowsingTabHost context;
    public final TabView2 tabView;

    public TabView3(BrowsingTabHost activity, final Tab tab) {
        context = activity;
        this.tab = tab;
        tabView = new TabView2(((TabGroup) tab.tabModel.owner).getTabColor());

        TabGestureListener2 tabGestureListener2 = new TabGestureListener2(this);
        tabView.container.setOnTouchListener(tabGestureListener2);
    }

    public final void setProgressVisible(boolean visible) {

        TabView2 r = tabView;
        ViewGroup container = r.container;
        // The progress bar is created the first time it is needed and kept afterwards. Hiding only
        // detaches it, so later calls reuse the same instance.
        if (visible) {
            if (r.progressBar == null) {
                r.progressBar = new ProgressBar(AppInfo.appContext);
                r.progressBar.setIndeterminate(true);
                r.progressBar.setBackgroundColor(0x33000000);
            } else {
                // An already attached bar is not added again, since adding a view that has a
                // parent throws.
                if (r.progressBar.getParent() != null) return;
            }
            // Inserting at the arrow container's index places the bar just beneath the arrows. If
            // the arrow container is not a child, the index is -1 and the bar is appended at the
            // end.
            int i = container.indexOfChild(r.arrowContainer);
            container.addView(r.progressBar, i, ViewUtils.fillParams());
            return;
        }
        if (r.progressBar != null) {
            container.removeView(r.progressBar);
        }
    }

    /**
     * Used by TabGestureListener2 to launch the group screen and record lastSwitchTime.
     */
    public static final NavigationManager gestureState = NavigationManager.INSTANCE;

}
