package app.pass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import app.account.PassAccountState;
import app.autofill.ClickHandler;
import app.bookmark.AccountSyncTask;
import app.bookmark.SyncMode;
import app.chrome.TaskRunner;
import app.settings2.SettingsCategory;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PassLoginTest {
    @Test
    public void loginStoresTheAccountAndLogoutClearsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity settings = Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class),
            new Intent(app, SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.PASS_PRELOGIN)).get();
        ClickHandler login = (ClickHandler) shadowOf((android.view.View) settings.findViewById(R.id.login_button)).getOnClickListener();
        // The pass server's /sync/check/ has no stand-in: what runs once it accepts the account.
        new AccountSyncTask("user1", "secret1", new TaskRunner(20, login)).onFinish();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        CheckBox sync = dialog.findViewById(R.id.sync_check);
        Spinner merge = dialog.findViewById(R.id.sync_spinner);
        assertTrue(sync.isChecked());
        assertEquals(3, merge.getCount());
        assertEquals(SyncMode.LOGIN_AND_APPLY_LOCAL, merge.getItemAtPosition(2));
        sync.setChecked(false); // the sync with the merge choice needs the sync server
        assertFalse(merge.isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
        assertEquals("user1", prefs.getString("PASS_USERNAME", null));
        assertNotEquals("secret1", prefs.getString("PASS_PASSWORD", "secret1"));
        assertEquals("user1", ((TextView) settings.findViewById(R.id.username_text)).getText().toString());

        // With sync on, logout syncs first through the sync server; here sync is off.
        prefs.edit().putBoolean("PASS_SYNC_ENABLED", false).commit();
        settings.findViewById(R.id.logout_button).performClick();
        for (int i = 0; i < 50 && PassAccountState.account.isLoggedIn(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prefs.getString("PASS_USERNAME", null));
        assertNull(prefs.getString("PASS_PASSWORD", null));
        assertTrue(settings.findViewById(R.id.login_button).isShown());
    }
}
