/*
 * Robolectric tests of the custom buttons settings pane, reached through launch.Start with the
 * EULA accepted, the browser activity first and then the settings activity on that pane. open and
 * saved are shared helpers that ButtonLayoutEditTest also uses: open waits for the button list to
 * load, and saved pauses the pane and polls custombutton.json. The tests cover adding a button
 * through the chooser and the editor, reordering by drag, and keeping a translate language.
 */
package app.actionable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import app.json.JsonObject;

import app.settings2.SettingsCategory;
import app.util.ViewUtils;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;

import java.io.File;
import java.nio.file.Files;

import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CustomButtonListTest {
    /** Opens the custom buttons pane once the browser has started, and waits for its list. */
    static ActivityController<?> open() throws Exception {
        ActivityController<?> settings = Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.CUSTOM_BUTTONS));
        CustomButtonListFragment list = (CustomButtonListFragment) ((SettingsActivity) settings.get()).getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        // Waits up to 50 rounds of 20 ms for buttons to be set, idling the main looper so that
        // posted loading work can run. It returns even if the list never loads.
        for (int i = 0; i < 50 && list.buttons == null; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        return settings;
    }

    /** Leaves the pane and reads custombutton.json once it holds the given text. */
    static String saved(ActivityController<?> settings, String text) throws Exception {
        // Pausing the activity is what leads to the save. The file is then polled up to 100 times
        // at 20 ms, because it may appear or change only after pause returns; an empty string
        // comes back if the text never shows up.
        settings.pause();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "custombutton.json");
        String json = "";
        for (int i = 0; i < 100 && !json.contains(text); i++) {
            Thread.sleep(20);
            if (file.exists()) json = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        }
        return json;
    }

    /** H1/H2: add a button through the chooser and the action editor; leaving the pane saves custombutton.json. */
    @Test
    public void addedButtonIsSaved() throws Exception {
        ActivityController<?> settings = open();
        SettingsActivity activity = (SettingsActivity) settings.get();
        CustomButtonListFragment list = (CustomButtonListFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        assertEquals(3, list.buttons.size()); // defaults: panel, fullscreen, tab bar

        list.getView().findViewById(R.id.add_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActionChooserFragment chooser = (ActionChooserFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        ExpandableListView actions = (ExpandableListView) chooser.getView();
        ActionChooserAdapter adapter = (ActionChooserAdapter) actions.getExpandableListAdapter();
        // Searches for the group and child holding NEW_TAB. After the inner break the outer loop
        // increments group once more before its condition stops it, so group-- steps back to the
        // matching group. If nothing matches, child stays -1.
        int group = 0, child = -1;
        for (; group < adapter.getGroupCount() && child < 0; group++)
            for (int c = 0; c < adapter.getChildrenCount(group); c++)
                if (adapter.getChild(group, c) == ViewInflater.NEW_TAB) { child = c; break; }
        group--;
        actions.expandGroup(group);
        // The flat list position of a child is only valid once its group has been expanded, hence
        // the expandGroup call first.
        actions.performItemClick(null, actions.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        shadowOf(Looper.getMainLooper()).idle();

        ActionableFragment editor = (ActionableFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        editor.getView().findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.buttons.size());

        String json = saved(settings, "NEW_TAB");
        assertTrue(json, json.contains("\"NEW_TAB\""));
    }

    /** Dragging the first button one row down and dropping it there moves it to the second place. */
    @Test
    public void draggedButtonMoves() throws Exception {
        ActivityController<?> settings = open();
        CustomButtonListFragment list = (CustomButtonListFragment) ((SettingsActivity) settings.get()).getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        Object first = list.buttons.get(0), second = list.buttons.get(1);
        // A down event handed to the TouchListener for position 0 begins the drag that onMove and
        // onDragEnd then continue.
        new TouchListener((CustomButtonAdapter) list.listView.getAdapter(), 0).onTouch(list.listView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.listView.dragListener.onMove(1, 0); // the finger is over row 1 now, was over row 0
        list.listView.dragListener.onDragEnd();
        assertEquals(second, list.buttons.get(0));
        assertEquals(first, list.buttons.get(1));
    }

    /** A translate button keeps its language when that is the last of the list. */
    @Test
    public void translateLanguageLastInTheListIsKept() throws Exception {
        open();
        JsonObject data = new JsonObject();
        data.putString(ViewInflater.SPINNER_KEY, "ko");
        // The panel is built from data that already names ko and is then saved into a fresh
        // object, so the assertion checks whether createView's language choice survives into save.
        ActionEditPanel panel = new ActionEditPanel(true);
        panel.createView(data, null);
        JsonObject saved = new JsonObject();
        panel.save(saved);
        assertEquals("ko", ViewUtils.getString(saved, ViewInflater.SPINNER_KEY, null));
    }
}
