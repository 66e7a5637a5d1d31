package com.seldetra.ralneno.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.seldetra.ralneno.downloadservice.DownloadBinder;

import app.browser2.NavigationManager;

/**
 * The binding to DownloadService. binder is null until the service is connected.
 */
public final class DownloadServiceConnection implements ServiceConnection {
	public DownloadBinder binder;

	@Override
	public void onServiceConnected(final ComponentName name, final IBinder service) {
		this.binder = (DownloadBinder) service;
		// A list opened before the binding came has no listener and no rows yet: it is built
		// again, now with the service.
		final Activity top = NavigationManager.INSTANCE.getTopPage();
		if (top instanceof DownloadActivity) {
			top.recreate();
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName name) {
		this.binder = null;
	}
}
