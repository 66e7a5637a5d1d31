package com.seldetra.ralneno.connect;

import android.widget.LinearLayout;

/**
 * Lists the share apps; run again by the manager when its config changes.
 */
final class ShareWebAppsLoader implements Runnable {
	final ConnectManager manager;
	final LinearLayout baseView;
	final ShareSelectionListener listener;

	ShareWebAppsLoader(final ConnectManager manager, final LinearLayout baseView, final ShareSelectionListener listener) {
		this.manager = manager;
		this.baseView = baseView;
		this.listener = listener;
	}

	@Override
	public void run() {
		manager.fillApps(baseView, "share", listener);
		listener.refresh();
	}
}
