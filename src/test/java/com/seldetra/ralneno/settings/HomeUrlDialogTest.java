/*
 * Edits the home URL from the dialog in the tab pane, then follows it from the home menu item of
 * the browser. The dialog starts with the default_home_url string. The current-page button fills
 * in the URL of the active tab, and the text typed over it is saved under TAB_HOME_URL on OK. The
 * main activity, reached through NavigationManager, then handles the home item, and the active tab
 * must show the saved URL.
 */
package com.seldetra.ralneno.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.browser2.NavigationManager;
import com.seldetra.ralneno.tab.TabManager;
import jp.co.garlerio.android.ralneno.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeUrlDialogTest {
    @Test
    public void theHomeUrlIsStoredAndTheHomeMenuOpensIt() throws Exception {
        SettingsActivity settings = SettingsScreen.open();
        // Captured before the dialog opens, so the current-page button can be compared with the
        // page the browser was on.
        String current = TabManager.instance.getActiveTab().content.url;
        SettingsScreen.tap(settings, "TAB");
        SettingsScreen.tap(settings, "TAB_HOME_URL");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText url = dialog.findViewById(R.id.url_edit);
        assertEquals(settings.getString(R.string.default_home_url), url.getText().toString());
        dialog.findViewById(R.id.current_page_button).performClick();
        assertEquals(current, url.getText().toString());
        url.setText("https://home.example.org/");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The null default makes a missing key fail the comparison.
        assertEquals("https://home.example.org/", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("TAB_HOME_URL", null));

        NavigationManager.INSTANCE.mainActivity.onOptionsItemSelected(new RoboMenuItem(R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://home.example.org/", TabManager.instance.getActiveTab().content.url);
    }
}
