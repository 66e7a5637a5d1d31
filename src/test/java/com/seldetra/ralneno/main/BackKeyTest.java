/*
 * Presses Back three times on a started browser window whose active tab's WebView holds two
 * history entries. The first press must spend itself on goBack, the second must only show the
 * press-again toast, and the third must set the exiting flag and start ExitActivity. Both settings
 * are set before any press.
 */
package com.seldetra.ralneno.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.browser2.AppSettings;
import app.browser2.BaseActivity;
import com.seldetra.ralneno.tab.TabManager;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A9: Back steps back through the tab history, then (BACK_KEY_BEHAVIOR EXIT) asks to press again, then exits. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
    @Test
    public void backGoesBackThenPromptsThenExits() throws Exception {
        MainActivity activity = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        // With EXIT, Back ends the app once history is used up; turning askWhenExiting off keeps
        // the exit dialog out, so the third press exits directly.
        AppSettings.instance.backKeyBehavior.set("EXIT");
        AppSettings.instance.askWhenExiting.set(false);
        WebView webView = TabManager.instance.getActiveTab().content.holder.webView;
        // Two entries give the shadow WebView a step back, so canGoBack holds on the first press.
        shadowOf(webView).pushEntryToHistory("https://www.example.org/a");
        shadowOf(webView).pushEntryToHistory("https://www.example.org/b");
        Thread.sleep(300);

        activity.onBackPressed();
        // Exactly one goBack and no exit means the first press went to history only.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(BaseActivity.appState.exiting);

        activity.onBackPressed();
        // The second press neither navigates nor exits; the toast text is matched against the
        // resource string.
        assertEquals(activity.getString(R.string.press_back_key_again_and_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(BaseActivity.appState.exiting);

        activity.onBackPressed();
        // The exit from the third press is posted, so the looper is idled before the flag and the
        // started activity are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseActivity.appState.exiting);
        // getNextStartedActivity returns the intent the exit recorded; Robolectric records started
        // activities without launching them.
        assertEquals(ExitActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
