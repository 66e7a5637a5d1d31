/*
 * Limits the browser to one loaded WebView through TAB_NUMBER_RESTRICTION, opens a tab, locks it,
 * and opens a second tab so the locked one is unloaded. A swipe down on the locked tab must ask
 * for confirmation with do_you_close_locked_tab while the tab stays in its group, and OK removes
 * it. The closed tab is then expected as one row in the elements table, polled for because it may
 * appear later.
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.minetra.ElementDatabaseHolder;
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
public class CloseTabTest {
    static final String LOCKED = "https://www.example.org/locked";

    /**
     * Counts rows of the elements table whose url column equals LOCKED. It returns 0 while the
     * database is not open yet, so the polling loop can call it before the database exists.
     */
    static int closedRows() {
        SQLiteDatabase db = ElementDatabaseHolder.instance.database;
        if (db == null) return 0;
        try (Cursor c = db.query("elements", null, "url=?", new String[]{LOCKED}, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void anUnloadedLockedTabClosesAfterTheConfirmationAndIsRecordedAsClosed() throws Exception {
        // Writes the restriction straight into the default preferences file, named as the package
        // name plus _preferences, before start so the value is in place at launch; mode 0 is
        // MODE_PRIVATE.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0)
            .edit().putString("TAB_NUMBER_RESTRICTION", "1").commit();
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TabGroup group = TabManager.instance.currentGroup;
        Tab locked = TabManager.instance.openInNewTab(LOCKED);
        locked.activate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Confirms the tab had a WebView before the switch, so the later null shows it was
        // unloaded.
        assertTrue(locked.content.holder != null);
        locked.setLocked(true);

        TabManager.instance.openInNewTab("https://www.example.org/other").activate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only one WebView may stay loaded: the locked tab's is unloaded.
        assertNull(locked.content.holder);

        TabBarTest.swipeDown(locked);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.do_you_close_locked_tab),
            ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(group.tabs.contains(locked));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(group.tabs.contains(locked));
        // Polls up to 50 times at 100 ms intervals, about five seconds in all, idling the main
        // looper each turn.
        for (int i = 0; i < 50 && closedRows() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, closedRows());
    }
}
