/*
 * Opens the custom panel from the first bottom-bar button and records which action its lowest
 * row's first cell carries. It then taps the panel's edit button to reach the panel editor in
 * SettingsActivity and checks that the editor's first cell has that action. It deletes that cell
 * through its menu, pauses the activity and polls custombutton.json until the saved list shows
 * FORWARD and no BACK.
 */
package app.actionable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.bookmark.DialogClickHandler;
import app.settings2.SettingsCategory;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;

import java.io.File;
import java.nio.file.Files;

import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomPanelTest {
    /** H3/H4: the panel's rows are the editor's, row 0 lowest; its edit button opens the grid editor; deleting a cell is saved to custombutton.json on leaving. */
    @Test
    public void deletedCellIsSaved() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        java.util.ArrayList items = main.browserLayout.bottomBar.items;
        // Bottom-bar items fill in asynchronously, so this waits up to 50 rounds of 20 ms, running
        // the main looper each time, until the first item exists.
        for (int i = 0; i < 50 && items.isEmpty(); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        ((View) ((Pair) items.get(0)).second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel's grid is the bar's first child; its last child is the edit button and the one
        // before it the lowest row of cells.
        ViewGroup grid = (ViewGroup) main.backHandler.bar.getChildAt(0);
        View bottomCell = ((ViewGroup) grid.getChildAt(grid.getChildCount() - 2)).getChildAt(0);
        // The cell's click listener is a DialogClickHandler whose second value holds the
        // CustomButtonAction, read here to compare with the editor.
        Object bottom = ((CustomButtonAction) ((DialogClickHandler) shadowOf(bottomCell).getOnClickListener()).second).action;
        grid.getChildAt(grid.getChildCount() - 1).performClick(); // the edit button below the cells

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsCategory.CUSTOM_PANEL, intent.getSerializableExtra("KEY_PANE"));
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        CustomPanelFragment panel = (CustomPanelFragment) settings.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        PanelCell first = (PanelCell) panel.cells.get(0);
        assertEquals(ViewInflater.BACK, first.cellContent.action);
        assertEquals(first.cellContent.action, bottom); // the panel's bottom row is the editor's first
        ViewGroup firstRow = null; // rows are stacked upwards: the first row is the lowest
        // Keeps the last ViewGroup child of lineContainer, which is the lowest row; children that
        // are not ViewGroups are skipped.
        for (int i = 0; i < panel.lineContainer.getChildCount(); i++)
            if (panel.lineContainer.getChildAt(i) instanceof ViewGroup) firstRow = (ViewGroup) panel.lineContainer.getChildAt(i);
        // The cell at index 1 is the one whose deletion the checks below expect to remove BACK.
        View firstCell = firstRow.getChildAt(1);
        firstCell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView rows = menu instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) menu).getListView()
            : ((android.app.AlertDialog) menu).getListView();
        rows.performItemClick(null, 2, 2); // delete
        shadowOf(Looper.getMainLooper()).idle();

        // Pausing the settings activity triggers the save; the file is written off the test
        // thread, so it is polled for up to 100 rounds of 20 ms.
        settings.pause();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "custombutton.json");
        String json = "";
        for (int i = 0; i < 100 && !json.contains("FORWARD"); i++) {
            Thread.sleep(20);
            if (file.exists()) json = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        }
        assertTrue(json, json.contains("\"FORWARD\""));
        assertFalse(json, json.contains("\"BACK\""));
    }
}
