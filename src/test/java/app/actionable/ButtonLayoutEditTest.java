package app.actionable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.settings2.SettingsCategory;
import com.seldetra.common.MaterialSpinner;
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
public class ButtonLayoutEditTest {
    /** H2: editing a button's layout (fullscreen button shown on the tab bar) is saved with the button. */
    @Test
    public void layoutChangeIsSaved() throws Exception {
        ActivityController<?> settings = Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.CUSTOM_BUTTONS));
        SettingsActivity activity = (SettingsActivity) settings.get();
        CustomButtonListFragment list = (CustomButtonListFragment) activity.m().findFragmentByTag("FRAGMENT_TAG");
        for (int i = 0; i < 50 && list.buttons == null; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        list.listView.performItemClick(null, 1, 1); // the fullscreen button, not shown on the tab bar by default
        shadowOf(Looper.getMainLooper()).idle();

        ActionableFragment editor = (ActionableFragment) activity.m().findFragmentByTag("FRAGMENT_TAG");
        MaterialSpinner tabBar = editor.getView().findViewById(R.id.norm_sc_spinner);
        assertEquals(2, tabBar.getSelection()); // "do not display"
        tabBar.dispatchItemClick(null, null, 0, 0); // "display on tab bar"
        editor.getView().findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        settings.pause();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "custombutton.json");
        String json = "";
        for (int i = 0; i < 100 && !json.contains("FULLSCREEN"); i++) {
            Thread.sleep(20);
            if (file.exists()) json = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        }
        app.json.JsonArray saved = app.util.ViewUtils.getArray(app.util.ViewUtils.parseJson(json), "ACTIONABLES");
        app.json.JsonObject fullscreen = app.util.ViewUtils.getObject(saved, 1);
        assertEquals("FULLSCREEN", app.util.ViewUtils.getString(fullscreen, "_TYPE", null));
        assertEquals(1, app.util.ViewUtils.getInt(fullscreen, "CB_LAYOUT_TB", 0));
    }
}
