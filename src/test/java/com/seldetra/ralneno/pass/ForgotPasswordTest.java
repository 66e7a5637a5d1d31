/*
 * Opens settings on the pre-login pass pane and signs a user up with the server through
 * PassLoginTest.post. It types that username and taps forgot-password, checks that the reset
 * dialog is filled with it, then confirms and checks that the dialog brought by the server's
 * answer shows the temporary-password message.
 */
package com.seldetra.ralneno.pass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import app.pass.ui.PassLoginTest;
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
public class ForgotPasswordTest {
    @Test
    public void theResetDialogTakesTheTypedUsernameAndSendsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Given a second intent, Start.run returns the settings activity, whose pass views are
        // used below.
        Activity settings = Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class),
            new Intent(app, SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.PASS_PRELOGIN)).get();
        // user1 must exist on the server with a mail address before a reset for it can be sent.
        PassLoginTest.post("api.sync-service.example/sync/signup/", "mail", "user1@mail.example");
        ((TextView) settings.findViewById(R.id.username_edit)).setText("user1");
        settings.findViewById(R.id.forgot_password_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("user1", ((TextView) dialog.findViewById(R.id.username_edit)).getText().toString());
        // answer clicks and waits for the next AlertDialog, which only appears once the server
        // replies.
        AlertDialog sent = PassEditAccountTest.answer(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.login_with_temporary_password_and_),
            ((TextView) sent.findViewById(android.R.id.message)).getText().toString());
    }
}
