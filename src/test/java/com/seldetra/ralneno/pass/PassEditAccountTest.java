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
public class PassEditAccountTest {
    static String message() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void changeChecksThePasswordsAndDeleteAsksTwice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class));
        PassAccountState.account.username = "user1"; // as a login leaves it
        PassAccountState.account.password = "secret1";
        Activity settings = Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class),
            new Intent(app, SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.PASS_POSTLOGIN)).get();
        settings.findViewById(R.id.edit_account_text).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(PassEditAccountActivity.class, started).setup().get();

        ((TextView) edit.findViewById(R.id.current_password_edit)).setText("wrong");
        edit.findViewById(R.id.change_button).performClick();
        assertEquals(app.getString(R.string.current_passwords_dont_match), message());
        ((TextView) edit.findViewById(R.id.current_password_edit)).setText(" secret1 ");
        ((TextView) edit.findViewById(R.id.new_password_edit)).setText("newpass");
        ((TextView) edit.findViewById(R.id.new_password_again_edit)).setText("newpas");
        edit.findViewById(R.id.change_button).performClick();
        assertEquals(app.getString(R.string.new_passwords_dont_match), message());
        // Matching fields post /sync/changeacc/ to the pass server: no stand-in yet.

        edit.findViewById(R.id.delete_account_text).performClick();
        assertEquals(app.getString(R.string.if_delete_account_), message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.username_text);
        assertEquals(app.getString(R.string.username_is_, "user1"), name.getText().toString());
        // Its delete button posts /sync/removeacc/ to the pass server: no stand-in yet.
    }
}
