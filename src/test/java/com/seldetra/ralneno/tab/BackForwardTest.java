/*
 * Opens a tab on one example page, loads a second page in it, and records both in the history of
 * the shadow WebView so that back and forward have somewhere to go. The BACK and FORWARD toolbar
 * actions, applied through the back handler of the main activity, must each call the WebView
 * exactly once.
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.actionable.ViewInflater;
import com.seldetra.ralneno.main.MainActivity;
import java.time.Duration;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackForwardTest {
    /**
     * Runs the main looper for one simulated second, so work posted with a delay by tab activation
     * and loads also runs; a plain idle would leave it pending.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theToolbarsBackAndForwardStepThroughThePageHistory() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        Tab tab = TabManager.instance.openInNewTab("https://www.example.org/a");
        tab.activate();
        settle();
        WebView view = tab.content.holder.webView;
        shadowOf(view).pushEntryToHistory("https://www.example.org/a");
        tab.loadUrl("https://www.example.org/b", null);
        settle();
        shadowOf(view).pushEntryToHistory("https://www.example.org/b");

        ViewInflater.BACK.apply(null, main.backHandler);
        settle();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        ViewInflater.FORWARD.apply(null, main.backHandler);
        settle();
        assertEquals(1, shadowOf(view).getGoForwardInvocations());
    }
}
