/*
 * Exercises the group screen that MainActivity's group menu item opens. The static open helper,
 * which GroupDragTest also uses, selects that item and builds a GroupActivity from the intent that
 * was started, then drains the looper. The test opens a tab from the third group's bar, which
 * should make that tab active and finish the screen. It then reopens the screen and closes the
 * same group through its confirmation dialog.
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {
    /**
     * The intent is taken from the application shadow because Robolectric records a started
     * activity without launching it; setup then drives create, start and resume.
     */
    static ActivityController<GroupActivity> open(MainActivity main) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.group));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<GroupActivity> c = Robolectric.buildActivity(GroupActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void theGroupScreenOpensATabInAGroupAndClosesAGroup() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        ActivityController<GroupActivity> screen = open(main);
        assertEquals(6, ((ViewGroup) screen.get().findViewById(R.id.group_layout)).getChildCount());

        // groups is zero-based, so index 2 is the third group.
        TabGroup third = TabManager.instance.groups.get(2);
        third.groupBar.findViewById(R.id.new_tab_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, third.tabs.size());
        assertSame(third.tabs.getFirst(), TabManager.instance.getActiveTab());
        // Picking a group's new-tab button should close the screen, so the controller is torn down
        // before the screen is opened again.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();

        screen = open(main);
        third.groupBar.findViewById(R.id.close_group_button).performClick();
        // Closing a group asks for confirmation first; the positive button confirms, and the
        // group's tabs are then removed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, third.tabs.size());
    }
}
