/*
 * Holds helpers the bookmark and connect tests import: open starts the bookmark screen from the
 * main screen's menu, and waitFor polls a condition while running main-looper tasks. Its own test
 * checks that the screen has four tabs and that the tab shown before the screen is destroyed is
 * shown again on reopening.
 */
package com.seldetra.ralneno.bookmark_history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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

@RunWith(RobolectricTestRunner.class)
public class BookmarkScreenTest {
    /**
     * Builds the screen with setup from the intent the menu click started, then idles to run the
     * tasks posted during creation; it returns the controller so callers can drive later lifecycle
     * steps.
     */
    public static ActivityController<BookmarkHistoryActivity> open(MainActivity main) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.bookmark));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<BookmarkHistoryActivity> c = Robolectric.buildActivity(BookmarkHistoryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** Idles the main looper until the worker threads have made cond true (5 s at most). */
    public static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Each try idles before checking, so results posted to the main thread are delivered
        // first; a condition that is already true returns before any sleep, and after 100 failed
        // tries the loop ends in an AssertionError.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void theMenuOpensFourTabsAndTheLastTabIsRemembered() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        ActivityController<BookmarkHistoryActivity> screen = open(main);
        assertEquals(4, screen.get().pager.getAdapter().getCount());
        screen.get().pager.setCurrentItem(3);
        // Idling lets the tab change be handled before the screen is taken down.
        shadowOf(Looper.getMainLooper()).idle();
        // The full pause, stop and destroy run before reopening, so the chosen tab has to outlive
        // the old screen.
        screen.pause().stop().destroy();
        assertEquals(3, open(main).get().pager.getCurrentItem());
    }
}
