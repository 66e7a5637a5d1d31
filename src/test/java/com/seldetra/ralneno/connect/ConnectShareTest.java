/*
 * Checks the share screen against a connect config written into the files directory. The title
 * field starts with the tab title, one checkbox is built per share entry, and OK stays off until
 * an app is picked. The expected counts equal the picked app's limit less the title's length, and
 * less its surl_limit as well when the link toggle is on.
 */
package com.seldetra.ralneno.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectShareTest {
    @Test
    public void sharingThePageCountsWhatThePickedAppsAllow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class));
        // The connect server's last config answer, as kept in files/ (logged out: the server is not asked).
        Files.write(new File(app.getFilesDir(), "connect-config.json").toPath(),
            ("{\"share\":[{\"name\":\"tw\",\"label\":\"Tweet\",\"limit\":140,\"surl_limit\":23},"
                + "{\"name\":\"fb\",\"label\":\"Post\"}]}").getBytes(StandardCharsets.UTF_8));
        TabManager.instance.getActiveTab().content.title = "Page title"; // as the page load sets it
        ConnectShareActivity share = Robolectric.buildActivity(ConnectShareActivity.class,
            new Intent(app, ConnectShareActivity.class)).setup().get();

        assertEquals("Page title", share.textEdit.getText().toString());
        LinearLayout apps = share.findViewById(R.id.web_apps_layout);
        // The two entries in the share array give two rows, each labelled by its entry's label
        // field.
        assertEquals(2, apps.getChildCount());
        assertEquals("Tweet", ((CheckBox) apps.getChildAt(0)).getText().toString());
        assertFalse(share.okButton.isEnabled());

        ((CheckBox) apps.getChildAt(0)).setChecked(true);
        // Checking a box turns the app on in the ConnectManager singleton as well as in the view.
        assertTrue(ConnectManager.getInstance().isEnabled("tw"));
        ToggleButton link = share.findViewById(R.id.link_toggle);
        link.setChecked(false);
        // With the link off: tw's limit of 140 less the 10 characters of "Page title" gives 130.
        assertEquals("130", ((TextView) share.findViewById(R.id.count_text)).getText().toString());
        link.setChecked(true);
        // With the link on, tw's surl_limit of 23 is taken too: 130 − 23 = 107.
        assertEquals("107", ((TextView) share.findViewById(R.id.count_text)).getText().toString());
        assertTrue(share.okButton.isEnabled());
        share.okButton.performClick(); // the send itself: ConnectSaveLaterTest
        assertTrue(share.isFinishing());
    }
}
