/*
 * Opens the folder editor from the bookmark screen's first tab and takes one folder through
 * creation in a name dialog, filling by moving a seeded bookmark into it, a reorder driven through
 * the list's drag listener, and deletion after confirmation. The edit field is shared by row and
 * select, so it must be set before either runs. Each step is confirmed by polling either the
 * refreshed adapter or the elements table.
 */
package com.seldetra.ralneno.bookmark;

import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.bookmark.AppDatabases;
import app.bookmark.BookmarkNode;
import app.bookmark.FolderFragment;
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
public class FolderEditTest {
    /**
     * Set once the editor is built; row and select both read it.
     */
    FolderEditActivity edit;

    /**
     * Refreshes the adapter first so rows written by worker threads are listed, then returns the
     * position of the first node whose onFinish value equals the title, or -1 when none does.
     */
    int row(String title) {
        edit.adapter.refresh();
        for (int i = 0; i < edit.adapter.getCount(); i++) if (title.equals(((BookmarkNode) edit.adapter.getItem(i)).onFinish())) return i;
        return -1;
    }

    void select(String title) {
        int pos = row(title);
        // Clicks through performItemClick with a freshly built row view, so the list's click
        // listener selects the row as a tap would.
        edit.listView.performItemClick(edit.adapter.getView(pos, null, edit.listView), pos, 0);
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the string, so a match
     * anywhere inside a row's layout counts.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Returns the name of the parent of the first element with the given name, or null when no
     * such element with a parent row exists; the delete check relies on that null.
     */
    static String parentOf(String title) {
        try (Cursor c = AppDatabases.database.database.rawQuery("SELECT p.name FROM elements i JOIN elements p ON p._id=i.parent WHERE i.name=?", new String[] {title})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void foldersAreCreatedFilledReorderedAndDeleted() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        BookmarkHistoryActivity screen = BookmarkScreenTest.open(main).get();
        ((FolderFragment) screen.tabFragments.get(0)).onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        edit = Robolectric.buildActivity(FolderEditActivity.class, intent).setup().get();

        // Create.
        edit.findViewById(R.id.add_button).performClick();
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.name)).setText("Work");
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's OK writes off the main thread, so the new row is awaited.
        waitFor(() -> row("Work") >= 0);

        // Move a selected bookmark into it.
        select("Ralneno support");
        edit.findViewById(R.id.move_button).performClick();
        // The move dialog is the latest one shown; its rows are scanned for the one showing the
        // new folder because that folder's position is not fixed.
        ListView folders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int work = 0;
        while (!shows(folders.getAdapter().getView(work, null, folders), "Work")) work++;
        shadowOf(folders).performItemClick(work);
        // The move is confirmed in the database by the bookmark's parent name.
        waitFor(() -> "Work".equals(parentOf("Ralneno support")));

        // Reorder by dragging the grip of the last row onto the first bookmark row.
        int from = edit.adapter.getCount() - 1, to = row("Work") == 0 ? 1 : 0;
        while (((BookmarkNode) edit.adapter.getItem(to)).permanent) to++;
        // The dragged title is read before the move because positions shift afterwards.
        String dragged = ((BookmarkNode) edit.adapter.getItem(from)).onFinish();
        View grip = edit.adapter.getView(from, null, edit.listView).findViewById(R.id.grip);
        // A down event on the grip starts the drag; onMove is then called with the target position
        // first and the source second, and onDragEnd ends the drag.
        grip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        edit.listView.dragListener.onMove(to, from);
        edit.listView.dragListener.onDragEnd();
        // to is reassigned above, so it is copied into a local the lambda can capture.
        int target = to;
        waitFor(() -> row(dragged) == target);

        // Delete the folder after the confirmation.
        select("Work");
        edit.findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> row("Work") < 0);
        // With the folder deleted, no element of that name remains with a parent, so the lookup
        // yields null.
        assertEquals(null, parentOf("Work"));
    }
}
