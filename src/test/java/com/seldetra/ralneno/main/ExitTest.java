/*
 * Long-presses Back on the started browser to bring up the exit dialog, ticks clear-cookies and
 * don't-ask, and confirms. It then builds the ExitActivity that MainActivity started and waits
 * until that screen finishes and the process is marked killed, checking that the cookie set at the
 * start is gone. Each wait polls up to 200 times at 50 ms, about ten seconds, and idles the main
 * looper on every turn so that posted steps of the exit can run between background work.
 */
package com.seldetra.ralneno.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import androidx.appcompat.app.AlertDialog;

import app.browser2.AppSettings;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** A9 long-press Back, A10: the exit dialog stores the clear-on-exit choices, ExitActivity clears them, the process ends. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Test
    public void longBackExitsThroughTheDialogAndClearsCookies() throws Exception {
        MainActivity activity = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        // A cookie set before the exit gives the clear-on-exit step something to remove;
        // hasCookies is read at the very end.
        CookieManager.getInstance().setCookie("https://www.example.org/", "a=1");
        // The event is a Back key down with a repeat count of 1; onKeyLongPress must return true,
        // meaning it consumed the key.
        assertTrue(activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1)));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog appears through posted work, hence the idle just before this line.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.clear_cookies_check)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.dont_ask_check)).setChecked(true);
        // The positive button stores both ticks: clearCookiesCheckedOnExit turns true and
        // askWhenExiting turns false.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.instance.clearCookiesCheckedOnExit.get());
        assertFalse(AppSettings.instance.askWhenExiting.get());
        assertTrue(activity.isFinishing());

        // Robolectric only records the started intent, so ExitActivity is built by hand from that
        // same intent to run its exit work.
        Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        ActivityController<ExitActivity> exitScreen = Robolectric.buildActivity(ExitActivity.class, exit).setup();
        for (int i = 0; i < 200 && !exitScreen.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(exitScreen.get().isFinishing());
        // The exit screen is taken through pause, stop and destroy first; only then does the test
        // wait for the process kill.
        exitScreen.pause().stop().destroy();
        for (int i = 0; i < 200 && !ShadowProcess.wasKilled(android.os.Process.myPid()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Cookies are read after the kill wait, so any clearing done on the way to the kill has
        // finished.
        assertFalse(CookieManager.getInstance().hasCookies());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
