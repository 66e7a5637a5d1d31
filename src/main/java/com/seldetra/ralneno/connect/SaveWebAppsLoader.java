package com.seldetra.ralneno.connect;

import android.widget.LinearLayout;

/**
 * Lists the save apps; run again by the manager when its config changes.
 */
final class SaveWebAppsLoader implements Runnable {
	final ConnectManager manager;
	final LinearLayout baseView;
	final SaveSelectionListener listener;

	SaveWebAppsLoader(final ConnectManager manager, final LinearLayout baseView, final SaveSelectionListener listener) {
		this.manager = manager;
		this.baseView = baseView;
		this.listener = listener;
	}

	@Override
	public void run() {
		manager.fillApps(baseView, "save", listener);
		listener.activity.loaded = true;
		listener.refresh();
	}
}
