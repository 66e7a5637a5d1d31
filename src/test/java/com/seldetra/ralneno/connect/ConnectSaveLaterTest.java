/*
 * Sends the current page through the save and later screens and then through their quiet variants.
 * An account is signed up and its credentials set as a login would leave them, and the tab title
 * is set. On each interactive screen an app is picked, the quiet toggle is turned on and OK is
 * pressed. The quiet screens run only after both choices are stored, and the last toast shows
 * whether a send failed.
 */
package com.seldetra.ralneno.connect;

import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.account.PassAccountState;
import app.pass.ui.PassLoginTest;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;
import java.time.Duration;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectSaveLaterTest {
    /**
     * The application the screens are built with and whose default preferences are read.
     */
    Application app = RuntimeEnvironment.getApplication();

    // Picks the first app, turns "quietly" on and presses OK: the choice is stored, the screen closes.
    void pickAndSend(Activity screen, String quietKey) {
        // OK must start disabled and become enabled once an app box is checked; the first child of
        // the apps layout is cast to CheckBox.
        View ok = screen.findViewById(R.id.ok_button);
        assertFalse(ok.isEnabled());
        ((CheckBox) ((LinearLayout) screen.findViewById(R.id.web_apps_layout)).getChildAt(0)).setChecked(true);
        assertTrue(ok.isEnabled());
        ((ToggleButton) screen.findViewById(R.id.quietly_toggle)).setChecked(true);
        ok.performClick();
        assertTrue(screen.isFinishing());
        // The package name plus "_preferences", opened with mode 0 (private), is the default
        // shared preferences file the choice is expected in.
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
        assertTrue(prefs.getBoolean(quietKey, false));
    }

    // A quiet screen sends at once and closes when the send has ended.
    void quiet(Class<? extends Activity> type) throws Exception {
        // Each pass sleeps 100 ms of real time for the worker thread and then advances the main
        // looper by 100 ms, so up to 50 passes give about 5 s of each before the final check.
        Activity screen = Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the later one waits a second first
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void saveAndLaterSendTheCurrentPage() throws Exception {
        Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class));
        // Signs up an account on the sync service before the username and password below are set.
        PassLoginTest.post("api.sync-service.example/sync/signup/", "mail", "user1@mail.test");
        PassAccountState.account.username = "user1"; // as a login leaves it
        PassAccountState.account.password = "secret1";
        TabManager.instance.getActiveTab().content.title = "Page title"; // as the page load sets it

        Activity save = Robolectric.buildActivity(ConnectSaveActivity.class, new Intent(app, ConnectSaveActivity.class)).setup().get();
        assertEquals("Page title", ((TextView) save.findViewById(R.id.title_edit)).getText().toString());
        LinearLayout apps = save.findViewById(R.id.web_apps_layout);
        waitFor(() -> apps.getChildCount() > 0); // the apps come from the connect server's config
        pickAndSend(save, "PASS_CONNECT_SAVE_QUIETLY");
        // The later screen is built only after save has finished and shows the same tab title.
        Activity later = Robolectric.buildActivity(ConnectLaterActivity.class, new Intent(app, ConnectLaterActivity.class)).setup().get();
        assertEquals("Page title", ((TextView) later.findViewById(R.id.title_text)).getText().toString());
        pickAndSend(later, "PASS_CONNECT_LATER_QUIETLY");

        // Neither quiet screen takes input; each must finish within the helper's 50 passes.
        quiet(ConnectSaveQuietlyActivity.class);
        quiet(ConnectLaterQuietlyActivity.class);
        assertNotEquals(app.getString(R.string.failed), ShadowToast.getTextOfLatestToast()); // the server took the sends
    }
}
