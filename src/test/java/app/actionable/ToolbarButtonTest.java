/*
 * Taps the default panel button on the bottom bar, then the panel's new-tab cell. It checks that
 * the current tab group grows by one and that the panel closes: backHandler.bar is set while the
 * panel is open and null after.
 */
package app.actionable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;

import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolbarButtonTest {
    /** H4: the default panel button opens the panel; its "new tab" cell opens a tab and closes the panel. */
    @Test
    public void panelCellRunsItsAction() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        java.util.ArrayList items = main.browserLayout.bottomBar.items;
        // Waits up to 50 rounds of 20 ms, running the main looper each time, for the bottom bar to
        // be filled.
        for (int i = 0; i < 50 && items.isEmpty(); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        Pair panelButton = (Pair) items.get(0);
        assertEquals(ViewInflater.PANEL, ((ToolbarButtonItem) panelButton.first).action);
        ((View) panelButton.second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.backHandler.bar);

        // Tab count before the tap, so the check below does not depend on how many tabs startup
        // opened.
        int tabs = TabManager.instance.currentGroup.tabs.size();
        ViewGroup grid = (ViewGroup) main.backHandler.bar.getChildAt(0);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(2).performClick(); // top row (row 3), column 3: new tab
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tabs + 1, TabManager.instance.currentGroup.tabs.size());
        assertNull(main.backHandler.bar);
    }
}
