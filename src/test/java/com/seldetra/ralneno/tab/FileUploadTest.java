/*
 * Checks that a page's file-chooser request opens the system picker and that the picked file's URI
 * reaches the page's callback. The test opens a tab and calls the WebChromeClient's
 * onShowFileChooser with a callback that collects each array it is given. It then reads the
 * activity MainActivity started for a result and feeds a result back through that activity, so the
 * callback fires exactly once.
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.seldetra.ralneno.main.MainActivity;
import java.util.ArrayList;
import java.util.List;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    @Test
    public void theFileChooserHandsThePickedFileToThePage() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        Tab tab = TabManager.instance.openInNewTab("https://upload.example.org/");
        // Drains the main looper so that work the new tab posted has run before its WebView is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = tab.content.holder.webView;
        // Each call of the callback adds its array here, so a size of 1 afterwards means the page
        // got exactly one answer.
        List<Uri[]> picked = new ArrayList<>();

        // A true return means the client took the request and will answer the callback later.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, picked::add, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            // This is the intent these parameters would build; the test then checks only the
            // action of what was actually started.
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        }));
        // The chooser must be started for a result on MainActivity, so that its result can be
        // routed back below.
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Delivers RESULT_OK with the photo as the data URI, which must reach the callback as a
        // one-element array.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(1, picked.size());
        assertArrayEquals(new Uri[]{photo}, picked.get(0));
    }
}
