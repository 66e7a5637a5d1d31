/*
 * Starts the main screen and presses the new-tab button until the current group holds more than 20
 * tabs. It then accepts the dialog this raises and checks that the group is trimmed back to 20.
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import com.seldetra.ralneno.main.MainActivity;
import java.time.Duration;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TabLimitTest {
    @Test
    public void aGroupOverTheFirstRunLimitOf20AsksThenTrimsTo20() throws Exception {
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TabGroup group = TabManager.instance.currentGroup;
        // The loop stops at the first size above 20, which is 21 if each click adds one tab;
        // idling after each click lets the button's posted work finish before the size is read
        // again.
        while (group.tabs.size() <= 20) {
            group.tabContainer.findViewById(R.id.new_tab_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two seconds of looper time let delayed work set off by the accepted dialog run before
        // the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(20, group.tabs.size());
    }
}
