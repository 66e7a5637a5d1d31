/*
 * One-shot global-layout listener that scrolls a TabGroup's horizontal tab bar so the active tab's
 * strip view sits centered. It then unregisters itself from the bar's view tree observer. Running
 * after layout means the strip view's position and the bar's width are already measured.
 */
package com.seldetra.ralneno.tab;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import jp.co.garlerio.android.ralneno.R;

public final class ScrollToTabListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final TabGroup owner;

    public ScrollToTabListener(TabGroup parent) {
        this.owner = parent;
    }

    @Override
    public final void onGlobalLayout() {

        TabGroup parentTabGroup = this.owner;
        Tab actTab = parentTabGroup.activeTab;
        if (actTab == null) {
            // Falls back to the tab at activeIndex when no active Tab object is set.
            actTab = parentTabGroup.getTabAt(parentTabGroup.activeIndex);
        }

        if (actTab != null) {
            TabHolder tabViewTag = actTab.stripView;
            View stripView = null;

            if (tabViewTag != null) {
                stripView = tabViewTag.view.container;
            }

            if (stripView != null) {

                FrameLayout groupBar = parentTabGroup.groupBar;
                if (groupBar instanceof HorizontalScrollView) {
                    HorizontalScrollView hScrollView = (HorizontalScrollView) groupBar;
                    View scrollChild = hScrollView.findViewById(R.id.bar_container);
                    if (scrollChild != null) {
                        // Center the active tab's strip view in the bar
                        int hScrollPad = scrollChild.getPaddingLeft();
                        // Example: strip left 600, strip width 200, bar width 400, container
                        // padding 16 give 600 - 200 + 16 = 416, and adding half the strip width
                        // (100) scrolls to 516.
                        int newScrollX = stripView.getLeft() - hScrollView.getWidth() / 2 + hScrollPad;
                        hScrollView.setScrollX((stripView.getWidth() / 2 + newScrollX));
                    }
                }
            }
        }

        // The listener is removed even when no scroll was applied, so it does not run again on
        // later layouts of the bar.
        FrameLayout tarGroupBar = parentTabGroup.groupBar;
        if (tarGroupBar != null) {
            ViewTreeObserver vto = tarGroupBar.getViewTreeObserver();
            vto.removeOnGlobalLayoutListener(this);
        }
    }
}
