/*
 * Handles the Allow button of the camera/microphone prompt. For each device the page asked for, it
 * stores the value 2 under the page origin through TabManager.putExtra; PermissionTask treats 2 as
 * allowed. It then grants the request.
 */
package com.seldetra.ralneno.tab;

import android.Manifest;
import android.content.DialogInterface;
import android.webkit.PermissionRequest;

public final class PermissionAllowListener implements DialogInterface.OnClickListener {

	public final String origin;
	public final PermissionRequest request;
	public final String[] resources;
	public final boolean cameraRequested;
	public final boolean microphoneRequested;

	public PermissionAllowListener (CustomWebChromeClient client,
					   boolean cameraRequested, String origin, boolean microphoneRequested, PermissionRequest request, String[] resources) {
		this.cameraRequested = cameraRequested;
		this.origin = origin;
		this.microphoneRequested = microphoneRequested;
		this.request = request;
		this.resources = resources;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (cameraRequested) {
			TabManager.instance.putExtra(origin, Manifest.permission.CAMERA, 2);
		}
		if (microphoneRequested) {
			TabManager.instance.putExtra(origin, Manifest.permission.RECORD_AUDIO, 2);
		}
		// Grants the whole resources array, the same list the prompt was built from.
		CustomWebChromeClient.grantPermissions(request, resources);
	}
}
