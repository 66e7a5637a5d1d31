/*
 * Checks drag and drop on the group screen. A tab's item that is long-pressed and dropped on
 * another group's bar moves into that group; dropped on the close area, the tab is closed. drag
 * builds a synthetic touch sequence from the screen centres that centre computes. It holds the
 * press for one second of looper time so that the press counts as long before the move and release
 * arrive.
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.seldetra.ralneno.main.MainActivity;
import java.time.Duration;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GroupDragTest {
    /**
     * Returns the view's centre in screen coordinates; for example, a 100x40 view at (10, 200)
     * gives (60, 220).
     */
    static int[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new int[]{at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    /** Long-presses the tab's item in the group screen and drops it on target. */
    static void drag(Tab tab, View target) {
        View item = tab.stripView.view.container;
        int[] from = centre(item), to = centre(target);
        long t = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // Advancing the looper by one second lets the long-press timeout pass while the finger is
        // still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The event times continue past the one-second hold, so the move and release come after
        // the long press.
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, to[0], to[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTabDraggedOntoAGroupMovesThereAndOntoTheCloseAreaCloses() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        // The checks below treat the first group as the place where these tabs start.
        Tab moved = TabManager.instance.openInNewTab("https://www.example.org/moved");
        Tab closed = TabManager.instance.openInNewTab("https://www.example.org/closed");
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<GroupActivity> screen = GroupActivityTest.open(main);
        TabGroup first = TabManager.instance.groups.get(0), third = TabManager.instance.groups.get(2);

        drag(moved, third.groupBar);
        assertTrue(third.tabs.contains(moved));
        // The tab's model must also point at its new owner, not just appear in the new group's
        // list.
        assertSame(third, moved.tabModel.owner);
        assertFalse(first.tabs.contains(moved));

        // A drop on the close area found on the group screen should remove the tab from its group
        // and mark it closed.
        drag(closed, screen.get().findViewById(R.id.drop_close_area));
        assertFalse(first.tabs.contains(closed));
        assertTrue(closed.closed);
    }
}
