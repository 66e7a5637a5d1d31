/*
 * Checks that the RalnenoMobile JavaScript interface is added only for pages at the vendor's
 * address, and that its addBookmark starts the bookmark editor with the given name and URL. load,
 * which PageLoadRecordTest reuses, opens and activates a tab and then reports 10 percent progress
 * through the WebChromeClient. After that, the interface must be present when the URL matches.
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    public static WebView load(String url) {
        Tab tab = TabManager.instance.openInNewTab(url);
        tab.activate();
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = tab.content.holder.webView;
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // The interface is expected to be installed by the time mid-load progress is reported; the
        // looper is drained again so that posted work runs.
        chrome.onProgressChanged(view, 10);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void onlyTheVendorsPagesGetTheRalnenoBridgeWhichAddsBookmarks() throws Exception {
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // An ordinary site gets no interface under that name.
        assertNull(shadowOf(load("https://www.example.org/")).getJavascriptInterface("RalnenoMobile"));

        WebView vendor = load("https://www.vendor.example/ralneno/");
        JsRalnenoMobile bridge = (JsRalnenoMobile) shadowOf(vendor).getJavascriptInterface("RalnenoMobile");
        // The started intent must carry the URL and the name under KEY_ITEM_URL and KEY_ITEM_NAME.
        bridge.addBookmark("Ralneno news", "https://www.vendor.example/news/");
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.vendor.example/news/", edit.getStringExtra("KEY_ITEM_URL"));
        assertEquals("Ralneno news", edit.getStringExtra("KEY_ITEM_NAME"));
    }
}
