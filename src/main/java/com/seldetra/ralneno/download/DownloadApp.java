package com.seldetra.ralneno.download;

import android.content.Context;
import android.content.Intent;

import com.seldetra.ralneno.downloadservice.DownloadService;

import app.util.AppInfo;

/**
 * Holds the app's binding to DownloadService, requested when this class is first used; the service
 * starts with the binding and stays while the app is bound.
 */
public abstract class DownloadApp {
	public static final DownloadServiceConnection downloadConnection = new DownloadServiceConnection();

	static {
		final Context context = AppInfo.appContext;
		context.bindService(new Intent(context, DownloadService.class), downloadConnection,
				Context.BIND_AUTO_CREATE);
	}
}
