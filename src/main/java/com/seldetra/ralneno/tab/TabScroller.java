/*
 * Shared state for auto-scrolling the horizontal tab strip near its edges. TabUiTask action 0
 * reads the touch point and scrollFraction, and reposts scrollRunnable while autoScrolling stays
 * true.
 */
package com.seldetra.ralneno.tab;

import android.widget.HorizontalScrollView;

public final class TabScroller {

	public boolean autoScrolling;
	public float scrollFraction;
	public int touchX;
	public int touchY;
	public final HorizontalScrollView scrollView;
	public final TabUiTask scrollRunnable = new TabUiTask(0, this);

	public TabScroller(final HorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}

}
