package com.seldetra.ralneno.pass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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
    public void theResetDialogTakesTheTypedUsername() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class),
            new Intent(app, SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.PASS_PRELOGIN)).get();
        ((TextView) settings.findViewById(R.id.username_edit)).setText("user1");
        settings.findViewById(R.id.forgot_password_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.username_edit);
        assertEquals("user1", name.getText().toString());
        // OK posts /sync/reqpass/ to the pass server: no stand-in yet.
    }
}
