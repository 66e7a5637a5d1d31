/*
 * Runnable with two unrelated jobs, chosen by action. Action 0 decides a WebView camera/microphone
 * request. It reads the per-origin choices stored in TabManager.tabExtras, denies at once if any
 * device was denied, and grants if every device was allowed. Otherwise it shows an Allow/Deny
 * dialog whose listeners store the answer. Action 1 finishes a long press on a tab's web view by
 * replaying the touch or opening the link menu. It then schedules TabUiTask action 5 to clear the
 * tab's initialized flag.
 */
package com.seldetra.ralneno.tab;

import android.Manifest;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;

import java.io.Serializable;
import java.util.Map;

import app.alert.AlertDialogParams;
import app.dialog.AlertDialogBuilder;
import app.util.AppInfo;
import jp.co.garlerio.android.ralneno.R;

public final class PermissionTask implements Runnable {

	/**
	 * The fields are shared between the two actions. For action 0, target is the client, request
	 * the PermissionRequest and payload the resources array. For action 1, target is the gesture
	 * handler, origin the URL, request the MotionEvent and payload the filter string.
	 */
	public final int action;
	public final Object target;
	public final Object request;
	public final Serializable payload;
	public final String origin;

	public PermissionTask(CustomWebChromeClient client, PermissionRequest request, String origin, String[] resources) {
		this.action = 0;
		this.target = client;
		this.request = request;
		this.origin = origin;
		this.payload = resources;
	}

	public PermissionTask(TouchGestureHandler handler, String url, MotionEvent event, String filter) {
		this.action = 1;
		this.target = handler;
		this.origin = url;
		this.request = event;
		this.payload = filter;
	}

	@Override
	public void run() {
		switch (action) {
			case 0: {
				CustomWebChromeClient client = (CustomWebChromeClient) target;
				PermissionRequest request = (PermissionRequest) this.request;
				String[] resources = (String[]) payload;

				boolean cameraRequested = false;
				boolean microphoneRequested = false;

				// 保存済みの許可状態: 1 = 拒否, 2 = 許可
				boolean allAllowed = true;
				boolean anyDenied = false;
				// Each resource sets one of the two flags. allAllowed survives only if every
				// device has state 2.
				for (String resource : resources) {

					String permissionName;
					if (TextUtils.equals(resource, PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
						permissionName = Manifest.permission.CAMERA;
						cameraRequested = true;
					}
					else if (TextUtils.equals(resource, PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
						permissionName = Manifest.permission.RECORD_AUDIO;
						microphoneRequested = true;
					}
					else {
						// Any resource other than video or audio capture denies the whole request,
						// even when the camera or microphone was also asked for.
						request.deny();
						return;
					}

					Map item = (Map) TabManager.instance.tabExtras.get(origin);
					int state;
					// No saved entry counts as state 0, which is neither allowed nor denied.
					// Example: camera saved as 2 and microphone absent leaves anyDenied false and
					// allAllowed false, so the dialog is shown.
					if (item == null || !item.containsKey(permissionName)) {
						state = 0;
					}
					else {
						state = (Integer) item.get(permissionName);
					}
					if (state == 1) {
						anyDenied = true;
					}
					else if (state != 2) {
						allAllowed = false;
					}
				}

				// Both flags are false only when resources is empty, and that case is denied.
				if (cameraRequested || microphoneRequested) {
					// A saved denial for one device outweighs saved allows for the others.
					if (anyDenied) {
						request.deny();
						return;
					}

					if (allAllowed) {
						CustomWebChromeClient.grantPermissions(request, resources);
						return;
					}

					String msgStr;
					if (cameraRequested && microphoneRequested) {
						msgStr = AppInfo.appContext.getString(R.string.camera_and_microphone);
					}
					else if (cameraRequested) {
						msgStr = AppInfo.appContext.getString(R.string.camera);
					}
					else if (microphoneRequested) {
						msgStr = AppInfo.appContext.getString(R.string.microphone);
					}
					else {
						msgStr = "";
					}
					// The string resource is formatted with the origin and the device wording as
					// its two arguments.
					String msg = String.format(AppInfo.appContext.getString(R.string.requesting_permission_to_use_your_), origin, msgStr);
					AlertDialogBuilder builder = new AlertDialogBuilder(WebTab.nav.getTopPage());
					AlertDialogParams params = (AlertDialogParams) builder.params;
					params.cancelable = true;
					params.message = msg;
					builder.setPositiveButton(R.string.allow, new PermissionAllowListener(client, cameraRequested, origin, microphoneRequested, request, resources));
					builder.setNegativeButton(R.string.deny, new PermissionDenyListener(cameraRequested, origin, microphoneRequested, request));
					// Dismissing the dialog without pressing a button still denies the request, so
					// the request always gets an answer.
					params.onCancelListener = new CancelListener(0, request);
					builder.show();
				}
				else {
					request.deny();
				}

			}
			break;

			default: { // 1
				TouchGestureHandler handler = (TouchGestureHandler) target;
				WebTab tab = handler.tab;

				// Clearing listener right after this check means a second run for the same press
				// returns here and does nothing.
				if (tab.listener == null || tab.holder == null) {
					return;
				}

				tab.listener = null;

				// An empty URL means no link was under the finger, so the touch is passed on with
				// sendTouchAction. Otherwise the link menu opens with the filter, page URL and
				// user agent, followed by haptic feedback.
				if (TextUtils.isEmpty(origin)) {
					handler.sendTouchAction((MotionEvent) request, 0);
				}
				else {
					tab.owner.showLinkMenu(null, origin, (String) payload, tab.url, tab.getUserAgent());
					tab.holder.webView.hapticFeedbackNow();
				}
				tab.initialized = true;
				TabUiTask r = new TabUiTask(5, this);
				// initialized stays true for 1.5 times the long-press timeout before TabUiTask
				// action 5 resets it. For example, a 500 ms timeout gives 750 ms.
				tab.holder.postDelayed(r, (int) (ViewConfiguration.getLongPressTimeout() * 1.5f));
			}
		}
	}
}
