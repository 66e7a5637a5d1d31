/*
 * Starts the browser window and clicks options menu items through the shadow activity. For each
 * item it checks which activity or intent is started, that Home loads the home URL setting into
 * the active tab, that Forward calls goForward on the tab's WebView, and that Fullscreen sets the
 * flag. All steps go through click, which keeps intents started by earlier steps from being read
 * by later ones.
 */
package com.seldetra.ralneno.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.browser2.AppSettings;
import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.tab.GroupActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import app.settings2.SettingsCategory;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** A8: the items of the options menu of the browser window. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Set by the test before click is called; click reads it.
     */
    MainActivity activity;

    /**
     * click returns the first intent started by this click, or null when the item started none.
     */
    Intent click(int id) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedActivity removes each intent it returns, so the empty loop drains the
        // queue until null.
        while (app.getNextStartedActivity() != null) { }
        // clickMenuItem reports whether the activity handled the item; every id clicked here must
        // be handled.
        assertTrue(shadowOf(activity).clickMenuItem(id));
        shadowOf(Looper.getMainLooper()).idle();
        return app.getNextStartedActivity();
    }

    @Test
    public void menuItemsRunTheirCommands() throws Exception {
        activity = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        assertEquals(BookmarkHistoryActivity.class.getName(), click(R.id.bookmark).getComponent().getClassName());
        // Download history names no component, only the platform's view-downloads action.
        assertEquals("android.intent.action.VIEW_DOWNLOADS", click(R.id.download_history).getAction());
        Intent extensions = click(R.id.extension);
        assertEquals(SettingsActivity.class.getName(), extensions.getComponent().getClassName());
        // Extensions opens settings on the SLEX_MANAGE pane, passed under KEY_PANE.
        assertEquals(SettingsCategory.SLEX_MANAGE, extensions.getSerializableExtra("KEY_PANE"));
        assertEquals(GroupActivity.class.getName(), click(R.id.group).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), click(R.id.settings).getComponent().getClassName());

        Tab tab = TabManager.instance.getActiveTab();
        // Home starts nothing, so its effect is checked on the tab taken before the click.
        click(R.id.home);
        assertEquals(AppSettings.instance.tabHomeUrl.get(), tab.content.url);
        WebView webView = tab.content.holder.webView;
        shadowOf(webView).pushEntryToHistory("https://www.example.org/a");
        shadowOf(webView).pushEntryToHistory("https://www.example.org/b");
        // Two entries followed by a goBack leave one step forward for the Forward item to take.
        webView.goBack();
        click(R.id.forward);
        // The count is 1 because the test's own goBack does not count as a forward.
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());

        click(R.id.fullscreen);
        assertTrue(activity.isFullscreen);
    }
}
