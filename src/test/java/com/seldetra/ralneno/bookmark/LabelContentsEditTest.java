/*
 * Opens the label tab of the bookmark screen, enters the first label's contents editor and uses
 * the attach-label dialog on its first entry. One tap on each of the two known label rows followed
 * by OK should leave the entry linked to the seeded label and no longer to the inbox. The linked
 * helper checks this in label_item by label guid and item id, so the result is read from the
 * database rather than the UI.
 */
package com.seldetra.ralneno.bookmark;

import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.bookmark.AppDatabases;
import app.bookmark.AttachLabelAdapter;
import app.bookmark.BookmarkEntry;
import app.bookmark.BookmarkListFragment;
import app.bookmark.BookmarkNode;
import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.bookmark_history.BookmarkScreenTest;
import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LabelContentsEditTest {
    /**
     * Guids of the two labels the test toggles; the dialog's rows are matched against these rather
     * than by position.
     */
    static final String INBOX = "{00000000-0000-0000-3000-000000000002}";
    static final String SELDETRA = "{84B978B3-6E59-453E-A9F5-F52D205F738E}";

    /**
     * True when at least one label_item row joins this entry's remoteId to the label with the
     * given guid; moveToFirst returns false on an empty result.
     */
    static boolean linked(String label, BookmarkEntry entry) {
        try (Cursor c = AppDatabases.database.database.rawQuery("SELECT 1 FROM label_item li JOIN elements l ON l._id=li.label WHERE l.guid=? AND li.item=?",
                new String[] {label, entry.remoteId.toString()})) {
            return c.moveToFirst();
        }
    }

    @Test
    public void labelsAreAttachedToAndDetachedFromTheSelection() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        BookmarkHistoryActivity screen = BookmarkScreenTest.open(main).get();
        // The label list is the second tab, so the pager moves there before its fragment is used.
        screen.pager.setCurrentItem(1);
        BookmarkListFragment labels = (BookmarkListFragment) screen.tabFragments.get(1);
        // Position 0 is clicked with no view to pick the first label before the edit menu item is
        // chosen.
        labels.listView.performItemClick(null, 0, 0);
        labels.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FenrirfsEditInLabelActivity edit = Robolectric.buildActivity(FenrirfsEditInLabelActivity.class, intent).setup().get();

        // The entry is kept before it is clicked so the database check can use its remoteId later.
        BookmarkEntry entry = (BookmarkEntry) edit.adapter.items.get(0);
        edit.listView.performItemClick(edit.adapter.getView(0, null, edit.listView), 0, 0);
        edit.findViewById(R.id.label_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = dialog.getListView();
        AttachLabelAdapter adapter = (AttachLabelAdapter) rows.getAdapter();
        // One tap on each row flips it: the inbox off, the seeded label on.
        for (int i = 0; i < adapter.getCount(); i++) {
            String guid = ((BookmarkNode) adapter.getItem(i)).uuid;
            // Each of the two rows is clicked once, found by node uuid; rows for any other label
            // are left untouched.
            if (guid.equals(INBOX) || guid.equals(SELDETRA)) adapter.getView(i, null, rows).performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK click's work is run on the main looper first, then the worker's writes are
        // awaited.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> linked(SELDETRA, entry) && !linked(INBOX, entry));
    }
}
