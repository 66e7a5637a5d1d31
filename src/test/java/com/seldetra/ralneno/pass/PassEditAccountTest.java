/*
 * Signs a user up with the server, sets the in-memory account as a login would, and opens settings
 * on the post-login pass pane. It then walks through the terms dialog, the edit screen's checks on
 * the current and new passwords, a successful change, and account deletion confirmed with the new
 * password. Steps that reach the server wait through waitFor, while local checks only idle the
 * main looper. ForgotPasswordTest also uses answer.
 */
package com.seldetra.ralneno.pass;

import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import app.account.PassAccountState;
import app.pass.ui.PassLoginTest;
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
public class PassEditAccountTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the test before edit is called.
     */
    Activity settings;

    /**
     * message runs posted work, then returns the message text of the latest dialog, which must
     * have the standard message view.
     */
    static String message() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    // Presses view and waits for the dialog that the server's answer brings.
    static AlertDialog answer(android.view.View view) throws Exception {
        // The dialog showing before the click is kept, so the wait cannot take it for the answer;
        // the wait also skips any dialog that is not an AlertDialog.
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * edit taps edit-account and builds PassEditAccountActivity by hand from the intent it
     * started, because Robolectric does not launch it; each call gives a fresh screen.
     */
    Activity edit() {
        settings.findViewById(R.id.edit_account_text).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PassEditAccountActivity.class, started).setup().get();
    }

    @Test
    public void theTermsShowAndTheAccountChangesThenGoes() throws Exception {
        Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class));
        PassLoginTest.post("api.sync-service.example/sync/signup/", "mail", "user1@mail.example");
        PassAccountState.account.username = "user1"; // as a login leaves it
        PassAccountState.account.password = "secret1";
        // Settings is opened only after the account fields are set, so the post-login pane starts
        // with user1 logged in.
        settings = Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class),
            new Intent(app, SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.PASS_POSTLOGIN)).get();
        AlertDialog terms = answer(settings.findViewById(R.id.terms));
        // The terms text comes from the server and must begin with "Terms of use".
        assertTrue(((TextView) terms.findViewById(android.R.id.message)).getText().toString().startsWith("Terms of use"));

        Activity edit = edit();
        ((TextView) edit.findViewById(R.id.current_password_edit)).setText("wrong");
        edit.findViewById(R.id.change_button).performClick();
        // A wrong current password is caught before any server call, which is why message only
        // idles the looper.
        assertEquals(app.getString(R.string.current_passwords_dont_match), message());
        ((TextView) edit.findViewById(R.id.current_password_edit)).setText(" secret1 ");
        ((TextView) edit.findViewById(R.id.new_password_edit)).setText("newpass");
        ((TextView) edit.findViewById(R.id.new_password_again_edit)).setText("newpas");
        // " secret1 " passes the current-password check, so surrounding spaces are trimmed before
        // comparing; the failure now comes from newpass against newpas.
        edit.findViewById(R.id.change_button).performClick();
        assertEquals(app.getString(R.string.new_passwords_dont_match), message());
        ((TextView) edit.findViewById(R.id.new_password_again_edit)).setText("newpass");
        // With matching fields the change goes to the server, and the screen finishes when it
        // succeeds.
        edit.findViewById(R.id.change_button).performClick();
        waitFor(edit::isFinishing);
        // The stored password follows the successful change.
        assertEquals("newpass", PassAccountState.account.password);

        // The previous screen has finished, so a new one is built for the deletion.
        edit = edit();
        edit.findViewById(R.id.delete_account_text).performClick();
        // Deletion first asks for confirmation with the if_delete_account_ message.
        assertEquals(app.getString(R.string.if_delete_account_), message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        // The deletion dialog shows the username through the username_is_ format.
        assertEquals(app.getString(R.string.username_is_, "user1"), ((TextView) delete.findViewById(R.id.username_text)).getText().toString());
        ((TextView) delete.findViewById(R.id.password_edit)).setText("newpass");
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        // Once the deletion goes through, the account is no longer logged in.
        assertFalse(PassAccountState.account.isLoggedIn());
    }
}
