/*
 * Checks that editing a label's color through its long-press dialog is saved for a label whose
 * database id is 300. The label row is inserted with raw SQL under an existing parent, the
 * dialog's color spinner is set, and the test polls the color column until the new value appears.
 * It also checks that pressing OK shows no further dialog.
 */
package app.bookmark;

import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.bookmark_history.BookmarkScreenTest;
import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LabelEditDialogTest {
    static int color() {
        // Try-with-resources closes the cursor on every return.
        try (Cursor c = AppDatabases.database.database.rawQuery("SELECT color FROM elements WHERE guid='{L300}'", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void aLabelKeepingItsOwnNameIsSavedWhateverItsId() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        BookmarkRepository repo = AppDatabases.database;
        // Waits for the root to load before the database is written to directly.
        repo.loadRootAsync().get();
        // A label whose id is past the small values that Long.valueOf shares.
        repo.database.execSQL("INSERT INTO elements (_id,type,guid,name,color,permanent,parent) SELECT 300,'label','{L300}','Trips',1,0,_id FROM elements WHERE guid='{00000000-0000-0000-2000-000000000001}'");
        BookmarkHistoryActivity screen = BookmarkScreenTest.open(main).get();
        screen.pager.setCurrentItem(1);
        ListView list = ((BookmarkListFragment) screen.tabFragments.get(1)).listView;
        int pos = 0;
        while (!"Trips".equals(((BookmarkNode) list.getItemAtPosition(pos)).onFinish())) pos++;
        // A long-press on a label row is expected to open its edit dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.color_spinner)).setSelection(7);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If the save had raised a further dialog, such as a name conflict, it would now be the
        // latest, so this asserts none appeared.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        waitFor(() -> color() == 7);
    }
}
