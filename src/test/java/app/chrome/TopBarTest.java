/*
 * Presses each top bar control of the started browser and checks the activity it starts or the
 * state it changes. The address area and the search button open the web search, the star opens the
 * bookmark editor or adds at once, reload reloads the page, and the notification frame opens the
 * panel. Two helpers poll: started waits for the next started activity, and star waits for the
 * bookmark button's drawable resource.
 */
package app.chrome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.browser2.AppSettings;
import com.seldetra.ralneno.bookmark.BookmarkItemEditActivity;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.slex.SlexPanelActivity;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.websearch.WebSearchActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** A11: the buttons of the top bar. */
@RunWith(RobolectricTestRunner.class)
public class TopBarTest {
    /**
     * Each round drains the looper, then checks the queue, up to 100 rounds with 50 ms sleeps
     * between them; on timeout it returns null, so the caller's getComponent or getStringExtra
     * then throws.
     */
    static Intent started() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = app.getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Waits until the bookmark button shows the given drawable resource, then asserts it, so a
     * timeout fails with the expected and actual ids.
     */
    static void star(TopBar topBar, int drawable) throws Exception {
        for (int i = 0; i < 100 && shadowOf(topBar.bookmarkButton.getDrawable()).getCreatedFromResId() != drawable; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(drawable, shadowOf(topBar.bookmarkButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void topBarButtonsRunTheirCommands() throws Exception {
        MainActivity activity = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        // Empties the started-activity queue of anything launched during startup, so started()
        // returns only intents caused by the clicks below.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        TopBar topBar = activity.browserLayout.topBar;
        Tab tab = TabManager.instance.getActiveTab();

        activity.findViewById(R.id.address_layout).performClick();
        Intent search = started();
        assertEquals(WebSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(tab.content.url, search.getStringExtra("text"));
        activity.findViewById(R.id.web_search_button).performClick();
        // The search button opens the search with empty text, unlike the address area, which
        // passes the page URL.
        assertEquals("", started().getStringExtra("text"));

        star(topBar, R.drawable.ic_bookmark_add_24dp);
        topBar.bookmarkButton.performClick();
        Intent add = started();
        assertEquals(BookmarkItemEditActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(tab.content.url, add.getStringExtra("KEY_ITEM_URL"));
        // With bookmarkAddQuickly on, the next click opens no editor, and the star switches to
        // ic_bookmark_24dp.
        AppSettings.instance.bookmarkAddQuickly.set(true);
        topBar.bookmarkButton.performClick();
        star(topBar, R.drawable.ic_bookmark_24dp);
        // A11/F5: switching tabs shows the star of the page switched to.
        TabManager.instance.openInNewTab("https://www.example.org/other").activate();
        star(topBar, R.drawable.ic_bookmark_add_24dp);
        tab.activate();
        star(topBar, R.drawable.ic_bookmark_24dp);

        // The page finishes loading: the button turns from stop to reload.
        shadowOf(tab.content.holder.webView).getWebChromeClient().onProgressChanged(tab.content.holder.webView, 100);
        shadowOf(tab.content.holder.webView).getWebViewClient().onPageFinished(tab.content.holder.webView, tab.content.url);
        shadowOf(Looper.getMainLooper()).idle();
        topBar.reloadButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(tab.content.holder.webView).getReloadInvocations());

        topBar.notificationFrame.performClick();
        assertEquals(SlexPanelActivity.class.getName(), started().getComponent().getClassName());
    }
}
