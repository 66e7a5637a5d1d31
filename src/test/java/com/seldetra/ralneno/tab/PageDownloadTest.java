/*
 * Checks the download path. Given an attachment header, the WebView's download listener shows a
 * dialog holding the file name, and confirming it queues one DownloadManager request for the
 * original URL. The dialog is awaited by polling, because it may appear only after work off the
 * main thread. The second download shows that a name which cannot be percent-decoded is replaced
 * by the name in the URL path.
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageDownloadTest {
    @Test
    public void anAttachmentAsksForTheFileNameThenGoesToTheDownloadManager() throws Exception {
        // Reports external storage as mounted, which is the storage state this download path is
        // run under.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Tab tab = TabManager.instance.openInNewTab("https://files.example.org/");
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = tab.content.holder.webView;

        shadowOf(view).getDownloadListener().onDownloadStart("https://files.example.org/get?id=7", "Mozilla/5.0",
            "attachment; filename=\"report.pdf\"", "application/pdf", 1234);
        AlertDialog dialog = null;
        // Up to 50 rounds of 100 ms, about five seconds, wait for the dialog; each round drains
        // the main looper so that work posted from another thread can show it.
        for (int i = 0; i < 50 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        // The name is taken from the filename in the Content-Disposition value.
        assertEquals("report.pdf", ((EditText) dialog.findViewById(R.id.filename_edit)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = null;
        // Request ids 0 to 2 are probed, since the id that was given to the request is not read
        // here.
        for (long id = 0; request == null && id < 3; id++) request = shadowOf(manager).getRequest(id);
        assertEquals("https://files.example.org/get?id=7", shadowOf(request).getUri().toString());

        // A stray percent in the given name can't be decoded: the name then comes from the URL.
        shadowOf(view).getDownloadListener().onDownloadStart("https://files.example.org/report.pdf", "Mozilla/5.0",
            "attachment; filename=\"50%.pdf\"", "application/pdf", 1234);
        AlertDialog first = dialog;
        // Waits until a dialog other than the first one is the latest, so the old dialog's text is
        // not read again.
        for (int i = 0; i < 50 && dialog == first; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        // The URL here ends in report.pdf, which is where the expected name comes from.
        assertEquals("report.pdf", ((EditText) dialog.findViewById(R.id.filename_edit)).getText().toString());
    }
}
