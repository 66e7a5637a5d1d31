/*
 * Handles the Deny button of the camera/microphone prompt. For each device the page asked for, it
 * stores the value 1 under the origin; PermissionTask treats 1 as denied and then refuses later
 * requests from that origin without showing a dialog. It then denies the pending request.
 */
package com.seldetra.ralneno.tab;

import android.Manifest;
import android.content.DialogInterface;
import android.webkit.PermissionRequest;

public final class PermissionDenyListener implements DialogInterface.OnClickListener {

	public final String origin;
	public final boolean cameraRequested;
	public final boolean microphoneRequested;
	public final PermissionRequest request;

	/**
	 * Keeps no resources array, because a denial refuses the whole request.
	 */
	public PermissionDenyListener(boolean cameraRequested, String origin, boolean microphoneRequested, PermissionRequest request) {
		this.cameraRequested = cameraRequested;
		this.origin = origin;
		this.microphoneRequested = microphoneRequested;
		this.request = request;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (cameraRequested) {
			TabManager.instance.putExtra(origin, Manifest.permission.CAMERA, 1);
		}
		if (microphoneRequested) {
			TabManager.instance.putExtra(origin, Manifest.permission.RECORD_AUDIO, 1);
		}
		request.deny();
	}
}
