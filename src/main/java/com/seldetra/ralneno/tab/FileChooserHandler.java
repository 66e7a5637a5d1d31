/*
 * Drives web file uploads. openFileChooser picks intents from the accepted MIME type and capture
 * hint, startChooser launches them through the main activity with this object as result listener,
 * and onResult hands the chosen Uri to the stored ValueCallback. A camera photo is written to
 * photoPath, which onResult reads when the camera returns no data intent. If no activity handles
 * the intent, a generic file chooser is tried with captureRequested set; a second failure answers
 * the callback with null and shows a toast.
 */
package com.seldetra.ralneno.tab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import app.browser2.ActivityResultListener;

import app.util.AppInfo;

import java.io.File;

import jp.co.garlerio.android.ralneno.R;

public final class FileChooserHandler implements ActivityResultListener {
    /**
     * Set only while the fallback file chooser is being launched; a cancelled result with this set
     * returns without calling the callback.
     */
    public boolean captureRequested;
    /**
     * Non-null while a request is pending; openFileChooser ignores new calls until it is null.
     */
    public ValueCallback filePathCallback = null;
    public String photoPath;

    public static Intent createChooserIntent(Intent... intents) {
        Intent intent = new Intent(Intent.ACTION_CHOOSER);
        // The given intents appear as extra choices next to the chooser's main EXTRA_INTENT, which
        // callers add afterwards.
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        intent.putExtra(Intent.EXTRA_TITLE, AppInfo.appContext.getString(R.string.choose_file_for_upload));
        return intent;
    }

    @Override
    public void onResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_CANCELED && captureRequested) {
            captureRequested = false;
            return;
        }
        Uri result;
        // Only an OK result that carries an intent supplies a Uri from its data; anything else
        // starts as null.
        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
        } else {
            result = null;
        }
        // An OK result with no intent is taken as a camera capture saved to photoPath, and the
        // media scanner broadcast lets the new photo show up in gallery apps.
        if (result == null && intent == null && resultCode == Activity.RESULT_OK) {
            File photoFile = new File(photoPath);
            if (photoFile.exists()) {
                result = Uri.fromFile(photoFile);
                WebTab.nav.mainActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        result));
            }
        }
        filePathCallback.onReceiveValue(result);
        captureRequested = false;
    }

    /**
     * Returns null when DCIM can't be resolved. The file name is the current time in ms, e.g.
     * "ralneno-photos/1234567890123.jpg".
     */
    public Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dcim;
        try {
            dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } catch (Exception ex) {
            return null;
        }
        File storageDir = new File(dcim.getAbsolutePath() + File.separator + "ralneno-photos");
        storageDir.mkdirs();
        // photoPath is kept on this object so that onResult can find the photo when the camera
        // returns no data.
        photoPath = storageDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(photoPath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        return intent;
    }

    public Intent createFileIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        Intent camera = createCameraIntent();
        // Without a DCIM directory there is no camera intent, so no chooser is built and null is
        // returned.
        if (camera == null) return null;
        Intent chooser = createChooserIntent(camera, new Intent("android.media.action.VIDEO_CAPTURE"),
                new Intent("android.provider.MediaStore.RECORD_SOUND"));
        chooser.putExtra(Intent.EXTRA_INTENT, intent);
        return chooser;
    }

    public void openFileChooser(ValueCallback callback, String acceptType, String capture) {
        if (filePathCallback != null) return;
        filePathCallback = callback;
        String[] mimeParts = acceptType.split(";");
        String mimeType = mimeParts[0];
        if (capture == null) capture = "filesystem";
        String captureMode = capture.length() > 0 ? capture : "filesystem";
        // The accept string's capture= token is read only when capture is null or "filesystem"; an
        // empty capture string skips the loop and stays "filesystem".
        if (capture.equals("filesystem")) {
            for (String part : mimeParts) {
                String[] tokens = part.split("=");
                if (tokens.length == 2) {
                    if ("capture".equals(tokens[0])) {
                        captureMode = tokens[1];
                    }
                }
            }
        }
        // Cleared before dispatch so that a path from an earlier request is not reused; only the
        // camera intent builder sets it again.
        photoPath = null;
        switch (mimeType) {
            // Each media type opens its capture app directly when the capture mode matches;
            // otherwise it opens a chooser that offers the capture app beside a document picker
            // limited to that type.
            case "image/*": {
                if (captureMode.equals("camera")) {
                    startChooser(createCameraIntent());
                } else {
                    Intent chooser = createChooserIntent(createCameraIntent());
                    Intent docIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    docIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    docIntent.setType("image/*");
                    chooser.putExtra(Intent.EXTRA_INTENT, docIntent);
                    startChooser(chooser);
                }
                break;
            }
            case "video/*": {
                if (captureMode.equals("camcorder")) {
                    startChooser(new Intent("android.media.action.VIDEO_CAPTURE"));
                } else {
                    Intent chooser = createChooserIntent(new Intent("android.media.action.VIDEO_CAPTURE"));
                    Intent docIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    docIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    docIntent.setType("video/*");
                    chooser.putExtra(Intent.EXTRA_INTENT, docIntent);
                    startChooser(chooser);
                }
                break;
            }
            case "audio/*": {
                if (captureMode.equals("microphone")) {
                    startChooser(new Intent("android.provider.MediaStore.RECORD_SOUND"));
                } else {
                    Intent chooser = createChooserIntent(new Intent("android.provider.MediaStore.RECORD_SOUND"));
                    Intent docIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    docIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    docIntent.setType("audio/*");
                    chooser.putExtra(Intent.EXTRA_INTENT, docIntent);
                    startChooser(chooser);
                }
                break;
            }
            // Any other type gets the combined chooser, which offers camera, video and sound
            // recording plus a picker for any file.
            default: {
                Intent fileIntent = createFileIntent();
                if (fileIntent != null) {
                    startChooser(fileIntent);
                }
                break;
            }
        }
    }

    public void startChooser(Intent intent) {
        try {
            WebTab.nav.mainActivity.startActivityWithCallback(intent, this);
        } catch (ActivityNotFoundException e) {
            try {
                // Set before the fallback launch so that onResult recognises a cancel from the
                // fallback chooser.
                captureRequested = true;
                WebTab.nav.mainActivity.startActivityWithCallback(createFileIntent(), this);
            } catch (ActivityNotFoundException e2) {
                captureRequested = false;
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                AppInfo.showToast(R.string.uploads_disabled, false);
            }
        }
    }
}
