/*
 * Checks how the custom button store treats a saved list that lacks the tab bar entry. It writes
 * custombutton.json with a single new-tab button and starts the app through the EULA accept path.
 * It then reads the loaded buttons and expects three defaults, with a twelve-cell panel first and
 * the tab bar last.
 */
package app.actionable;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.seldetra.ralneno.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomButtonStoreTest {
    /** H5: a stored list without the tab bar entry is replaced by the defaults (panel, fullscreen, tab bar). */
    @Test
    public void listWithoutTabBarIsReset() throws Exception {
        // Written before Start.run so the store finds this file when it first loads.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "custombutton.json").toPath(),
            "{\"ACTIONABLES\":[{\"_TYPE\":\"NEW_TAB\"}]}".getBytes("UTF-8"));
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The copy is made inside a task on the repository's taskRunner, so the read runs where
        // the store keeps its list and later changes cannot alter what is asserted.
        java.util.LinkedList buttons = (java.util.LinkedList) RepositoryHolder.repository.taskRunner
            .submit(() -> new java.util.LinkedList(RepositoryHolder.repository.buttons)).get();
        assertEquals(3, buttons.size());
        assertEquals(ViewInflater.PANEL, ((ToolbarButtonItem) buttons.get(0)).action);
        assertEquals(12, app.util.ViewUtils.getArray(((ToolbarButtonItem) buttons.get(0)).data, "CELLS").elements.size());
        assertEquals(true, ((ToolbarButtonItem) buttons.get(2)).isTabBar());
    }
}
