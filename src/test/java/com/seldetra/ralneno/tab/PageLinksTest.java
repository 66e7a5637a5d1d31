package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageLinksTest {
    @Test
    public void windowOpenMakesAChildTabAndStoreLinksGoToTheStore() throws Exception {
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Tab parent = TabManager.instance.getActiveTab();
        TabGroup group = TabManager.instance.currentGroup;
        WebView view = parent.content.holder.webView;

        // The message carries a WebViewTransport, into which the new tab's WebView must be set
        // before the message is sent back on the main looper.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = view.new WebViewTransport();
        message.obj = transport;
        // The arguments mean not a dialog and started by a user gesture; a true return means a
        // window will be created.
        assertTrue(shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true, message));
        shadowOf(Looper.getMainLooper()).idle();
        Tab child = group.tabs.get(group.tabs.indexOf(parent) + 1);
        assertSame(child.content.holder.webView, transport.getWebView());
        assertSame(child, TabManager.instance.getActiveTab());

        TabWebViewClient client = (TabWebViewClient) shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, "https://play.google.com/store/apps/details?id=com.example.app"));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.app", store.getDataString());
        // Without a store app the link is still taken, and nothing crashes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "https://play.google.com/store/apps/details?id=com.example.app"));
    }
}
