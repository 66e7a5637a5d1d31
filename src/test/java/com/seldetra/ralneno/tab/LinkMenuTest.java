/*
 * Checks the long-press menu on a link. A held touch on the WebView evaluates a hit-test script at
 * the touch point, and the script's JSON reply describing the link opens a menu. Its
 * open-in-new-tab entry adds a tab right after the current one. The test plays the script's part
 * by answering the captured callback itself, then finds the menu entry by its text rather than by
 * a fixed position.
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import app.browser2.AppSettings;
import com.seldetra.ralneno.main.MainActivity;
import java.time.Duration;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LinkMenuTest {
    @Test
    public void aLongPressOnALinkOffersToOpenItInANewTab() throws Exception {
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // With hold-and-go off, a long press on a link shows the menu instead of opening the link.
        AppSettings.instance.detailsEnableHoldAndGo.set(false);
        // Arabic digits in the script's coordinates would break it.
        Locale.setDefault(new Locale("ar"));
        Tab tab = TabManager.instance.openInNewTab("https://www.example.org/list");
        tab.activate();
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = tab.content.holder.webView;
        // The tab count before the menu is used, so the check can show that exactly one tab is
        // added.
        int tabs = TabManager.instance.currentGroup.tabs.size();

        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40f, 60f, 0));
        // One second of looper time passes the long-press timeout, at which point the script is
        // evaluated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The touch point goes into the script call as whole numbers, so 40f and 60f must appear
        // as (40,60).
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().endsWith("(40,60)"));
        // hittest.js answers with the link under the finger.
        shadowOf(view).getLastEvaluatedJavascriptCallback()
            .onReceiveValue("{\"src\":\"\",\"href\":\"https://www.example.org/next\",\"text\":\"Next page\"}");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        String wanted = RuntimeEnvironment.getApplication().getString(R.string.open_in_new_tab);
        // Walks the entries until one matches the localized open-in-new-tab text, so the order of
        // the menu entries does not matter.
        int position = 0;
        while (!wanted.equals(items.getAdapter().getItem(position).toString())) position++;
        items.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(tabs + 1, TabManager.instance.currentGroup.tabs.size());
        // The new tab is expected directly after the pressed tab in the group's list, not at the
        // end.
        Tab opened = TabManager.instance.currentGroup.tabs.get(TabManager.instance.currentGroup.tabs.indexOf(tab) + 1);
        assertNotSame(tab, opened);
        // Its content URL is the href taken from the script's reply.
        assertEquals("https://www.example.org/next", opened.content.url);
    }
}
