/*
 * Drives the gesture settings pane through the same launch path as the app, then checks that
 * flipping a row's switch and picking a choice from a row's dialog both reach AppSettings. Rows
 * are found by their visible text with row and texts, and widgets inside them by type with find.
 * The test therefore depends on the row titles from string resources, not on row positions.
 */
package gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;

import app.browser2.AppSettings;
import app.settings2.SettingsCategory;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GesturesSettingsTest {
    @Test
    public void thePaneStoresTheSwitchesAndTheChoices() throws Exception {
        // Start.run launches MainActivity first so the EULA and first-run steps are handled, then
        // opens SettingsActivity on the gesture pane from the screen on top; get() returns that
        // settings activity.
        Activity settings = Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.GESTURE)).get();
        ListView list = find(settings.getWindow().getDecorView(), ListView.class);
        // Twelve is the adapter's full count for this pane, so adding or removing any row must
        // change this number.
        assertEquals(12, list.getAdapter().getCount());

        View lShape = row(list, settings.getString(R.string.l_shape__down_right));
        // One click toggles the switch; the assertion expects the L-shape gesture to have been on
        // before, so the click leaves it off.
        find(lShape, MaterialSwitch.class).performClick();
        assertFalse(AppSettings.instance.gestureEnableL.get());

        // Tapping the left part of the swipe row opens an AlertDialog, which is read back as the
        // latest dialog shown.
        row(list, settings.getString(R.string.left_right_swipe)).findViewById(R.id.left_contents).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 2 is the third entry of the dialog's list; the next lines expect it to map to
        // GESTURE_BACK_FORWARD and to the back/forward label.
        shadowOf(dialog.getListView()).performItemClick(2);
        // Idling the main looper runs the posted work, so the setting and the row text are updated
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GESTURE_BACK_FORWARD", AppSettings.instance.gestureSwipe.get());
        // The row is searched again by its title, and its texts must now include the back/forward
        // label.
        assertTrue(texts(row(list, settings.getString(R.string.left_right_swipe))).contains(settings.getString(R.string.back__forward)));
    }

    /**
     * Scans only the ListView's current child views, that is, rows laid out on screen, not the
     * whole adapter; a title whose row is not laid out throws the AssertionError.
     */
    static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Concatenates the text of every TextView under view, depth-first, each followed by a newline;
     * other leaf views add nothing, so a row without text yields an empty string.
     */
    public static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Depth-first search that returns the first view that is an instance of type, the root itself
     * included, or null when there is none.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
