package com.seldetra.ralneno.connect;

import android.widget.LinearLayout;

/**
 * Lists the read-later apps; run again by the manager when its config changes.
 */
final class LaterWebAppsLoader implements Runnable {
	final ConnectManager manager;
	final LinearLayout baseView;
	final LaterSelectionListener listener;

	LaterWebAppsLoader(final ConnectManager manager, final LinearLayout baseView, final LaterSelectionListener listener) {
		this.manager = manager;
		this.baseView = baseView;
		this.listener = listener;
	}

	@Override
	public void run() {
		manager.fillApps(baseView, "later", listener);
		listener.refresh();
	}
}
