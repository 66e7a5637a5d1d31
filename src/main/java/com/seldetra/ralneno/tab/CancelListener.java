/*
 * Turns a dismissed dialog into a refusal of the pending WebView request. Type 0 denies a
 * PermissionRequest, type 1 cancels an HttpAuthHandler, and any other type cancels an
 * SslErrorHandler.
 */
package com.seldetra.ralneno.tab;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;

public final class CancelListener implements DialogInterface.OnCancelListener {

	public final int type;
	/**
	 * Must be an instance of the class that type selects, or the cast in onCancel throws
	 * ClassCastException.
	 */
	public final Object handler;

	public CancelListener(int type, Object handler) {
		this.type = type;
		this.handler = handler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		switch (type) {
			case 0:
				((PermissionRequest) handler).deny();
				break;
			case 1:
				((HttpAuthHandler) handler).cancel();
				break;
			default:
				((SslErrorHandler) handler).cancel();
		}
	}
}
