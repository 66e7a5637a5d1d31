/*
 * Opens the on-exit clearing dialog from the security pane, checks the close-tabs box, unchecks
 * the history box and confirms with OK. It then reads both choices back from AppSettings. It also
 * reads the close-tabs choice straight from the default shared preferences under
 * CLOSE_TABS_CHECKED_ON_EXIT, which shows the value reaches storage and not only the in-memory
 * setting.
 */
package com.seldetra.ralneno.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.browser2.AppSettings;
import jp.co.garlerio.android.ralneno.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClearOnExitTest {
    @Test
    public void theOnExitChoicesAreStored() throws Exception {
        SettingsActivity settings = SettingsScreen.open();
        SettingsScreen.tap(settings, "SECURITY");
        SettingsScreen.tap(settings, "CLEAR_DATA_WHEN_EXITING");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.close_tabs_check)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.clear_history_check)).setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the click run before the stored values are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppSettings.instance.closeTabsCheckedOnExit.get());
        assertFalse(AppSettings.instance.clearHistoryCheckedOnExit.get());
        // The false default makes the assertion fail if the key was never written.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("CLOSE_TABS_CHECKED_ON_EXIT", false));
    }
}
