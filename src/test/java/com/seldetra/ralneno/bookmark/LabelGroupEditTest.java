/*
 * Exercises the label group editor reached from the label tab. It creates a label with a name and
 * a colour index, checks that a second label of the same name is refused with an error dialog and
 * leaves the first unchanged, then deletes the label after confirmation. createLabel drives the
 * add flow through its two dialogs, and labels reads the stored colour back from the elements
 * table, so every check is made against the database.
 */
package com.seldetra.ralneno.bookmark;

import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.bookmark.AppDatabases;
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
public class LabelGroupEditTest {
    /**
     * Returns the colour of the first label row with that name, or -1 when there is none; the
     * final check uses -1 to see that the label is gone.
     */
    static int labels(String name) {
        try (Cursor c = AppDatabases.database.database.rawQuery("SELECT color FROM elements WHERE type='label' AND name=?", new String[] {name})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /**
     * The add button first shows a chooser, whose item 1 is taken for the label form. Idling lets
     * that form appear before it is fetched as the latest dialog. The colour is set by spinner
     * position, and the caller expects the stored colour to equal that position.
     */
    static AlertDialog createLabel(FenrirfsEditInGroupActivity edit, String name, int color) {
        edit.findViewById(R.id.add_button).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        ((Spinner) dialog.findViewById(R.id.color_spinner)).setSelection(color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the form itself so the caller can tell it apart from any dialog shown after OK.
        return dialog;
    }

    @Test
    public void labelsAreCreatedWithAUniqueNameAndColourAndDeleted() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        BookmarkHistoryActivity screen = BookmarkScreenTest.open(main).get();
        screen.pager.setCurrentItem(1);
        ((BookmarkListFragment) screen.tabFragments.get(1)).onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FenrirfsEditInGroupActivity edit = Robolectric.buildActivity(FenrirfsEditInGroupActivity.class, intent).setup().get();

        createLabel(edit, "Reading", 5);
        waitFor(() -> labels("Reading") == 5);

        // A second label of the same name is refused with an error.
        AlertDialog second = createLabel(edit, "Reading", 2);
        // When the name is refused, the latest dialog is an error rather than the form createLabel
        // returned; the identity check shows that a new dialog appeared.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error != second);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.label_name_already_exists),
            ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // The colour is still 5, not 2, so the refused form wrote nothing.
        assertEquals(5, labels("Reading"));

        // Selecting the label and pressing delete removes it after the confirmation.
        edit.adapter.refresh();
        // After the refresh the new label is listed, and its position is found by its onFinish
        // title.
        int pos = 0;
        while (!"Reading".equals(((BookmarkNode) edit.listView.getItemAtPosition(pos)).onFinish())) pos++;
        edit.listView.performItemClick(edit.adapter.getView(pos, null, edit.listView), pos, 0);
        edit.findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion is confirmed once the lookup falls back to -1.
        waitFor(() -> labels("Reading") == -1);
    }
}
