/*
 * Drives the tab bar of a freshly started main screen with real touch events. The new-tab button
 * adds a tab and makes it active, a single tap on an item selects that tab, two taps 100 ms apart
 * lock it, and a downward swipe closes it. The static helpers build and dispatch MotionEvents,
 * then run the main looper forward so that work posted by the tab views happens before each
 * assertion.
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seldetra.ralneno.main.MainActivity;
import java.time.Duration;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics for the title's room
@RunWith(RobolectricTestRunner.class)
public class TabBarTest {
    /**
     * Builds one single-pointer event at x = 10 with no meta state and sends it through the view's
     * normal dispatch path before recycling it; down is the gesture's start time and at is this
     * event's own time.
     */
    static void touch(View v, long down, long at, int action, float y) {
        MotionEvent e = MotionEvent.obtain(down, at, action, 10f, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Down and up share one down time and sit 10 ms apart, so the view sees them as one short
     * gesture.
     */
    static void tap(View v, long at) {
        touch(v, at, at, MotionEvent.ACTION_DOWN, 10f);
        touch(v, at, at + 10, MotionEvent.ACTION_UP, 10f);
    }

    /**
     * Advances the main looper by one second of fake clock time, so tasks posted with a delay of
     * up to a second also run.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Swipes the tab item down, the gesture that closes a tab. */
    static void swipeDown(Tab tab) {
        View v = tab.tabView.tabView.container;
        long t = SystemClock.uptimeMillis();
        touch(v, t, t, MotionEvent.ACTION_DOWN, 10f);
        // The finger travels from y = 10 to y = 400 in 50 ms, a 390 px drag downward.
        touch(v, t, t + 50, MotionEvent.ACTION_MOVE, 400f);
        touch(v, t, t + 100, MotionEvent.ACTION_UP, 400f);
        settle();
    }

    @Test
    public void theTabBarAddsSelectsLocksAndClosesTabs() throws Exception {
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TabGroup group = TabManager.instance.currentGroup;
        Tab first = group.tabs.getFirst();
        TextView title = first.tabView.tabView.title; // one line of the title has room under the icon
        assertTrue(title.getHeight() >= title.getLineHeight());
        // The starting count lets the later checks hold however many tabs start-up left open.
        int count = group.tabs.size();

        group.tabContainer.findViewById(R.id.new_tab_button).performClick();
        settle();
        assertEquals(count + 1, group.tabs.size());
        Tab added = group.tabs.getLast();
        assertSame(added, TabManager.instance.getActiveTab());

        View item = first.tabView.tabView.container;
        tap(item, SystemClock.uptimeMillis());
        settle();
        assertSame(first, TabManager.instance.getActiveTab());
        assertFalse(first.locked);

        long t = SystemClock.uptimeMillis();
        tap(item, t);
        // The second tap 100 ms after the first makes a double tap, which locks the tab that the
        // earlier single tap selected.
        tap(item, t + 100);
        settle();
        assertTrue(first.locked);

        swipeDown(added);
        assertFalse(group.tabs.contains(added));
        assertEquals(count, group.tabs.size());
    }
}
