/*
 * Checks how a page's location and camera requests are answered. A geolocation prompt shows a
 * panel in the tab's loader view, and the panel's button asks the system for fine location. Once
 * MainActivity receives the granted result, the page's callback gets the origin with allow set to
 * true. A camera request, with the system permission already granted, shows a dialog naming the
 * origin, and its positive button grants the requested resources; answers records both outcomes in
 * order.
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.seldetra.ralneno.main.MainActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionPromptsTest {
    /**
     * Filled in order by the geolocation callback and by the PermissionRequest stub.
     */
    final List<String> answers = new ArrayList<>();

    @Test
    public void locationAndCameraRequestsAskThenGrantThroughTheSystemPermission() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        Tab tab = TabManager.instance.openInNewTab("https://maps.example.org/");
        tab.activate();
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = tab.content.holder.webView;
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();

        chrome.onGeolocationPermissionsShowPrompt("https://maps.example.org/", (origin, allow, retain) -> answers.add(origin + " " + allow));
        // The location prompt appears inside the tab's loader view rather than as a dialog.
        ViewGroup panel = (ViewGroup) tab.content.loader.view;
        assertTrue(panel.isShown());
        ((ViewGroup) panel.getChildAt(1)).getChildAt(0).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Granting in the shadow first means later permission checks see the permission, matching
        // the granted result passed in next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Feeding the result back through the activity is what lets the pending geolocation
        // callback fire.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // The permission is granted beforehand, so the camera request goes straight to the app's
        // own dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chrome.onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://meet.example.org/"); }
            @Override public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { answers.add("granted " + Arrays.toString(resources)); }
            @Override public void deny() { answers.add("denied"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("https://meet.example.org/"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The geolocation callback gets allow true, and the camera grant passes on exactly the
        // resources that were asked for.
        assertEquals(Arrays.asList("https://maps.example.org/ true", "granted [" + PermissionRequest.RESOURCE_VIDEO_CAPTURE + "]"), answers);
    }
}
