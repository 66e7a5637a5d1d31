/*
 * Opens the new-account screen from the pre-login pass pane and uses create to check four field
 * errors, each shown as a dialog message before any server call. It then fills valid fields and
 * follows the server path: the terms dialog, its acceptance, and the login dialog that the sign-up
 * chains. The test ends with user_1 stored as the account's username.
 */
package com.seldetra.ralneno.pass;

import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import app.account.PassAccountState;
import app.settings2.SettingsCategory;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PassNewAccountTest {
    /**
     * Set by the test before create is called.
     */
    Activity screen;

    /**
     * create fills the four fields, presses create, idles the looper and returns the latest
     * dialog's message. It does not wait for the server, so it suits only errors found locally.
     */
    String create(String username, String password, String again, String mail) {
        ((TextView) screen.findViewById(R.id.username_edit)).setText(username);
        ((TextView) screen.findViewById(R.id.password_edit)).setText(password);
        ((TextView) screen.findViewById(R.id.password_again_edit)).setText(again);
        ((TextView) screen.findViewById(R.id.email_address_edit)).setText(mail);
        screen.findViewById(R.id.create_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theFieldsAreCheckedBeforeTheSignUp() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Activity settings = Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class),
            new Intent(app, SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.PASS_PRELOGIN)).get();
        settings.findViewById(R.id.new_account_text).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PassNewAccountActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(PassNewAccountActivity.class, started).setup().get();

        // Each call breaks one field: a two-character username, two different passwords, a
        // password with a space, and a mail domain with no dot. The order shows which checks come
        // first: "user_1" passes the username check, and "p s" passes the match check before
        // failing its own.
        assertEquals(app.getString(R.string.username_must_be_4_32), create("ab", "pass1", "pass1", "a@b.example"));
        assertEquals(app.getString(R.string.inputted_password_dont_match), create("user_1", "pass1", "pass2", "a@b.example"));
        assertEquals(app.getString(R.string.password_must_be_4_32), create("user_1", "p s", "p s", "a@b.example"));
        // The last broken field is the mail address, so only that field is corrected below.
        assertEquals(app.getString(R.string.email_address_is_invalid), create("user_1", "pass1", "pass1", "a@b"));

        // Good fields: the terms from the server, then the sign-up and the login it chains.
        ((TextView) screen.findViewById(R.id.email_address_edit)).setText("user_1@mail.test");
        // The last error dialog is kept, so the wait does not take it for the server's answer.
        android.app.Dialog mistake = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.create_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != mistake && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) terms.findViewById(android.R.id.message)).getText().toString().startsWith("Terms of use"));
        // Accepting the terms sends the sign-up; the login dialog it chains is the next
        // AlertDialog.
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != terms && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) login.findViewById(R.id.sync_check)).setChecked(false);
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes once the chained login completes, which can take several looper
        // turns, hence waitFor.
        waitFor(screen::isFinishing);
        assertEquals("user_1", PassAccountState.account.username);
    }
}
