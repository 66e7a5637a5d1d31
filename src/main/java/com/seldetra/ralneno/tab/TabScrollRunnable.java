/*
 * Smoothly scrolls a horizontal strip so a tab's entry is centered, keeping the current vertical
 * scroll. Nothing happens when the tab has no TabView3.
 */
package com.seldetra.ralneno.tab;

import android.widget.HorizontalScrollView;

public final class TabScrollRunnable implements Runnable {
    public final Tab tab;
    public final HorizontalScrollView scrollView;
    public final int offset;
    public final int padding;

    public TabScrollRunnable(Tab tab, HorizontalScrollView horizontalScrollView, int i, int i2) {
        this.tab = tab;
        this.scrollView = horizontalScrollView;
        this.offset = i;
        this.padding = i2;
    }

    @Override
    public final void run() {
        TabView3 tabView = this.tab.tabView;
        if (tabView != null) {
            TabView2 tabView3 = tabView.tabView;
            int left = tabView3.container.getLeft();
            int i = tabView3.container.getRight() + left;
            HorizontalScrollView scrollView = this.scrollView;
            // The target x is (left + right - width - offset + padding) / 2. For example, left
            // 300, right 500, width 400 and offset and padding 0 give 200, whose 400-wide window
            // is centered on the 300 to 500 span.
            scrollView.smoothScrollTo((((i - scrollView.getWidth()) - this.offset) + this.padding) / 2, scrollView.getScrollY());
        }
    }
}
