/*
 * Draws finger gestures on the main screen's content frame with the default gesture settings and
 * checks the action each one starts. These are new tab, previous and next tab, back and forward,
 * closing and restoring a tab, reload, group refresh, the close-group dialog, the bookmark and
 * search screens, and fullscreen. The frame field is found at the start of the test and is used by
 * draw and settle, so both must run after it is set. After each gesture, settle waits for the
 * gesture detector's queue and the main looper, so the action has run before it is checked.
 */
package gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.Arrays;

import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.browsing.ContentsFrame;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.ImageLoadRequest;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.websearch.WebSearchActivity;

import app.minetra.ElementDatabase;
import app.minetra.ElementDatabaseHolder;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Gestures drawn with a finger on the page run their actions (default gesture settings). */
@RunWith(RobolectricTestRunner.class)
public class GestureActionsTest {
    ContentsFrame frame;

    @Test
    public void drawnGesturesRunTheirActions() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        frame = GesturesSettingsTest.find(main.getWindow().getDecorView(), ContentsFrame.class);
        TabGroup group = TabManager.instance.currentGroup;
        Tab first = TabManager.instance.getActiveTab();
        int tabs = group.tabs.size();

        draw(250, 100, 250, 170, 250, 240, 180, 240, 110, 240);        // reverse L: new tab
        assertEquals(tabs + 1, group.tabs.size());
        Tab second = TabManager.instance.getActiveTab();
        // The new tab must sit right after the tab that was active before it.
        assertSame(second, group.getTabAt(group.tabs.indexOf(first) + 1));

        draw(40, 200, 160, 200, 280, 200);                             // flick right: previous tab
        assertSame(first, TabManager.instance.getActiveTab());
        draw(280, 200, 160, 200, 40, 200);                             // flick left: next tab
        assertSame(second, TabManager.instance.getActiveTab());

        second.loadUrl("https://www.example.org/a", null);
        settle();
        WebView web = second.content.holder.webView;
        // Two entries pushed on the shadow WebView give back and forward a history to move
        // through; the checks count calls, not page changes.
        shadowOf(web).pushEntryToHistory("https://www.example.org/a");
        shadowOf(web).pushEntryToHistory("https://www.example.org/b");
        draw(200, 300, 200, 230, 200, 160, 130, 160, 60, 160);        // up, left: back
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        draw(100, 300, 100, 230, 100, 160, 170, 160, 240, 160);       // up, right: forward
        assertEquals(1, shadowOf(web).getGoForwardInvocations());

        draw(100, 100, 100, 170, 100, 240, 170, 240, 240, 240);       // L: close tab
        assertEquals(tabs, group.tabs.size());
        // Robolectric's WebView keeps no Chromium state, so the closed-tab record is handed over
        // as WebTab.destroyView does once the state is saved.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "closed");
        new ImageLoadRequest("https://www.example.org/closed", new File(dir, "state"), null, new File(dir, "favicon"),
            "Closed", 0, null, false).onResult(null);
        ElementDatabase closed = ElementDatabaseHolder.instance;
        // Polls the closed-tab database through its cache executor, up to 100 settles, until it
        // holds a row, so the U gesture has a record to restore.
        for (int i = 0; i < 100 && closed.cache.submit(() -> DatabaseUtils.queryNumEntries(closed.database, "elements")).get().equals(0L); i++) settle();
        draw(100, 100, 100, 170, 100, 240, 170, 240, 240, 240, 240, 170, 240, 100); // U: restore tab
        // The restored tab may only appear after draw returns, so the group size is polled up to
        // 100 settles.
        for (int i = 0; i < 100 && group.tabs.size() == tabs; i++) settle();
        assertEquals(tabs + 1, group.tabs.size());
        assertEquals("https://www.example.org/closed", TabManager.instance.getActiveTab().content.url);

        WebView restored = TabManager.instance.getActiveTab().content.holder.webView;
        // Twelve points around a centre near (145, 243); Arrays.copyOf keeps the first ten, so the
        // drawn arc stops short of closing the ring.
        int[] circle = {120, 150, 170, 150, 213, 175, 238, 218, 238, 268, 213, 312, 170, 337, 120, 337, 77, 312, 52, 268, 52, 218, 77, 175};
        draw(Arrays.copyOf(circle, 20));                                // clockwise circle: reload
        assertEquals(1, shadowOf(restored).getReloadInvocations());
        // 44 ints hold the full twelve-point ring followed by its first ten points again.
        int[] twice = new int[44];
        System.arraycopy(circle, 0, twice, 0, 24);
        System.arraycopy(circle, 0, twice, 24, 20);
        draw(twice);                                                    // double circle: refresh the group
        // The group refresh reloads this tab once more, raising the count from 1 to 2.
        assertEquals(2, shadowOf(restored).getReloadInvocations());

        draw(60, 80, 60, 140, 60, 200, 120, 200, 180, 200, 180, 260, 180, 320, 240, 320, 300, 320); // double L
        AlertDialog closeGroup = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must be showing and hold the close_locked_check box before it is answered
        // with the negative button.
        assertTrue(closeGroup.isShowing() && closeGroup.findViewById(R.id.close_locked_check) != null);
        closeGroup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Points are placed from the frame's bottom edge: up 180 px from bottom - 40 to bottom -
        // 220, then down to 10 px above the edge.
        int bottom = frame.frameBounds.bottom;
        draw(160, bottom - 40, 160, bottom - 130, 160, bottom - 220, 160, bottom - 130, 160, bottom - 10); // up, down to the edge
        Intent bookmarks = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookmarkHistoryActivity.class.getName(), bookmarks.getComponent().getClassName());

        draw(250, 60, 200, 110, 150, 160, 200, 210, 250, 260, 200, 310, 150, 360); // S: search
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebSearchActivity.class.getName(), search.getComponent().getClassName());

        Rect content = new Rect();
        // getGlobalVisibleRect gives the frame's visible area in screen coordinates.
        frame.getGlobalVisibleRect(content);
        int[] diagonal = new int[10];
        for (int i = 0; i < 5; i++) {
            // For i = 0 to 4 each point moves a quarter of the way from 20 px inside the bottom
            // left corner to 20 px inside the top right one, so i = 2 lands at the centre.
            diagonal[2 * i] = content.left + 20 + (content.width() - 40) * i / 4;
            diagonal[2 * i + 1] = content.bottom - 20 - (content.height() - 40) * i / 4;
        }
        draw(diagonal);                                                 // bottom left to top right: fullscreen
        assertTrue(main.isFullscreen);
    }

    /** One finger down on the first point, moving through the others, then lifted. */
    void draw(int... xy) throws Exception {
        long down = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        Tab tab = TabManager.instance.getActiveTab();
        // A page at its edges reports an over-scroll on every drag.
        if (tab.content.holder != null) tab.content.holder.webView.onOverScrolled(0, 0, true, true);
        // After the loop i equals xy.length, so the up event reuses the last point and xy must
        // hold an even count of at least 2; for five points the moves come at +20, +40, +60 and
        // +80 ms and the up at +100 ms.
        int i = 2;
        for (; i < xy.length; i += 2) {
            frame.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_UP, xy[i - 2], xy[i - 1], 0));
        settle();
    }

    /**
     * Waits until the detector's event queue takes up an empty task, then idles the main looper,
     * sleeps 20 ms and idles again, so work that other threads post during that gap also runs.
     */
    void settle() throws Exception {
        frame.gestureDetector.eventQueue.submit(() -> null).get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
