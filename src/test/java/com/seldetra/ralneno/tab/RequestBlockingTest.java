/*
 * Checks what TabWebViewClient.shouldInterceptRequest answers with ad blocking on. A non-null
 * response replaces the request for an ad-server URL and for a file: URL, while null lets an
 * ordinary script load. Once file URLs are allowed, the file: request passes through as well.
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.browser2.AppSettings;
import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestBlockingTest {
    @Test
    public void adServersAndFileUrlsAreAnsweredWithAnEmptyPage() throws Exception {
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Blocking is switched on before the tab opens.
        AppSettings.instance.adBlockEnabled.set(true);
        Tab tab = TabManager.instance.openInNewTab("https://www.example.org/page");
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = tab.content.holder.webView;
        TabWebViewClient client = (TabWebViewClient) shadowOf(view).getWebViewClient();

        assertNotNull(client.shouldInterceptRequest(view, "https://ad.doubleclick.net/banner.js"));
        // A null return means the WebView loads the request itself.
        assertNull(client.shouldInterceptRequest(view, "https://cdn.example.com/app.js"));
        assertNotNull(client.shouldInterceptRequest(view, "file:///sdcard/private.html"));
        AppSettings.instance.allowFileUrl.set(true);
        // The setting takes effect on the same client without reopening the tab, so it is read at
        // each request.
        assertNull(client.shouldInterceptRequest(view, "file:///sdcard/private.html"));
    }
}
