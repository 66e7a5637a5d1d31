/*
 * Small UI jobs posted to views or handlers, chosen by action. They cover edge auto-scrolling of
 * the tab strip, showing or hiding two buttons, destroying a WebView, reloading a tab, resetting
 * the long-press flag and activating a tab.
 */
package com.seldetra.ralneno.tab;

import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;

import com.seldetra.ralneno.FilteredImageView;

import app.browser2.AppSettings;

public final class TabUiTask implements Runnable {

	private static final int SCROLL_STEP = 35;

	public final int action;
	/**
	 * Its type depends on action: TabScroller for 0, TabButtonListener for 1, FilteredImageView
	 * for 2, WebView for 3, TabWebViewClient for 4, PermissionTask for 5, and Tab for any other
	 * value.
	 */
	public final Object subTarget; // target

	public TabUiTask(int action, Object subTarget) {
		this.action = action;
		this.subTarget = subTarget;
	}

	@Override
	public void run() {
		switch (action) {
			case 0: {
				TabScroller scroller = (TabScroller) subTarget;
				scroller.autoScrolling = false;

				Rect r = new Rect();
				View view = scroller.scrollView;
				view.getGlobalVisibleRect(r);

				// Scrolling stops once the touch point leaves the strip's on-screen bounds;
				// autoScrolling is already false at that point.
				if (!r.contains(scroller.touchX, scroller.touchY)) {
					return;
				}

				int dx = 0;
				float bias = scroller.scrollFraction;
				double bd = bias;
				// Below 0.18 the strip scrolls 35 px left, and above 0.82 (up to 1.0) it scrolls
				// 35 px right. Anything in between, or outside 0 to 1, stops scrolling. Example: a
				// fraction of 0.9 gives +35.
				if (0.0 <= bd && bd < 0.18) {
					dx = -SCROLL_STEP;
				}
				else {
					if (!(1.0 >= bd && bd > 0.82)) {
						return;
					}

					dx = SCROLL_STEP;
				}

				if (dx != 0) {
					view.scrollBy(dx, 0);

					// Reposting every 10 ms keeps the strip moving while the touch stays in an
					// edge zone.
					view.postDelayed(scroller.scrollRunnable, 10);
					scroller.autoScrolling = true;
				}
			}
			break;

			case 1:
				FilteredImageView fab = (FilteredImageView) ((TabButtonListener) subTarget).target;
				// The button is hidden while the owner has no tabs.
				boolean noTabs = ((TabButtonListener) subTarget).owner.tabs.isEmpty();
				fab.setVisibility(noTabs ? View.GONE : View.VISIBLE);
				break;

			case 2:
				boolean newTabButtonVisibility = AppSettings.instance.showNewTabButton.get();
				((FilteredImageView) subTarget).setVisibility(newTabButtonVisibility ? View.VISIBLE : View.GONE);
				break;

			case 3:
				((WebView) subTarget).destroy();
				break;


			case 4:
				((TabWebViewClient) subTarget).tab.owner.reload();
				break;


			case 5:

				((TouchGestureHandler) ((PermissionTask) subTarget).target).tab.initialized = false;
				break;

			default: // 6
				((Tab) subTarget).activate();
				break;

		}
	}
}
