/*
 * Robolectric test that opens the custom buttons pane through CustomButtonListTest.open, changes
 * the tab bar setting of the second listed button and checks that custombutton.json stores the new
 * layout. It reuses CustomButtonListTest.saved, which pauses the pane and waits for the file.
 */
package app.actionable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seldetra.common.MaterialSpinner;
import com.seldetra.ralneno.settings.SettingsActivity;

import jp.co.garlerio.android.ralneno.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ButtonLayoutEditTest {
    /** H2: editing a button's layout (fullscreen button shown on the tab bar) is saved with the button. */
    @Test
    public void layoutChangeIsSaved() throws Exception {
        ActivityController<?> settings = CustomButtonListTest.open();
        SettingsActivity activity = (SettingsActivity) settings.get();
        CustomButtonListFragment list = (CustomButtonListFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        // Position 1 is the second default button. The click puts the editor under the same
        // fragment tag as the list, so after the looper idles the tag is looked up again to reach
        // the editor.
        list.listView.performItemClick(null, 1, 1); // the fullscreen button, not shown on the tab bar by default
        shadowOf(Looper.getMainLooper()).idle();

        ActionableFragment editor = (ActionableFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        MaterialSpinner tabBar = editor.getView().findViewById(R.id.norm_sc_spinner);
        assertEquals(2, tabBar.getSelection()); // "do not display"
        tabBar.dispatchItemClick(null, null, 0, 0); // "display on tab bar"
        editor.getView().findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String json = CustomButtonListTest.saved(settings, "FULLSCREEN");
        app.json.JsonArray saved = app.util.ViewUtils.getArray(app.util.ViewUtils.parseJson(json), "ACTIONABLES");
        app.json.JsonObject fullscreen = app.util.ViewUtils.getObject(saved, 1);
        assertEquals("FULLSCREEN", app.util.ViewUtils.getString(fullscreen, "_TYPE", null));
        // A missing CB_LAYOUT_TB reads as the default 0, so an unsaved change fails this
        // assertion.
        assertEquals(1, app.util.ViewUtils.getInt(fullscreen, "CB_LAYOUT_TB", 0));
    }
}
