/*
 * Writes a six-group session to tabmanager.json before start and checks what the browser brings
 * back: group 0's locked tab with its URL and recent-tab list, and group 2's tab. It then opens a
 * new tab and checks that pausing writes the new URL back to the same file. TAB is the JSON
 * template for one saved tab, shared with CrashRestoreTest.
 */
package com.seldetra.ralneno.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.seldetra.ralneno.tab.TabManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RestoreSessionTest {
    /**
     * The placeholders are, in order, the GUID, the locked flag as a bare JSON boolean and the
     * URL; the other fields are fixed. ACTIVE_TAB_LIST entries refer to tabs by this GUID.
     */
    static final String TAB = "{\"GUID\":\"%s\",\"LOCKED\":%s,\"URL\":\"%s\",\"NAME\":\"\",\"THEME_COLOR\":-1,"
        + "\"USER_AGENT\":null,\"USER_AGENT_SILENT\":false,\"LAST_ACTIVE_TIME\":1}";

    @Test
    public void theSavedSessionComesBackAndIsSavedAgainOnPause() throws Exception {
        // A session as the app writes it: a locked tab in group 0, another in group 2, group 2 active.
        String empty = "{\"TABS\":[],\"LAST_ACTIVE_INDEX\":0,\"ACTIVE_TAB_LIST\":[]}";
        // Groups, in order: A1 in group 0, empty group 1, B2 in group 2, then three empty ones.
        // ACTIVE_GROUP_INDEX 2 shows group 2, so group 0 is restored without being displayed.
        String json = "{\"GROUPS\":[{\"TABS\":[" + String.format(TAB, "A1", true, "https://www.example.org/kept")
            + "],\"LAST_ACTIVE_INDEX\":0,\"ACTIVE_TAB_LIST\":[\"A1\"]}," + empty + ",{\"TABS\":["
            + String.format(TAB, "B2", false, "https://www.example.org/other")
            + "],\"LAST_ACTIVE_INDEX\":0,\"ACTIVE_TAB_LIST\":[\"B2\"]}," + empty + "," + empty + "," + empty
            + "],\"ACTIVE_GROUP_INDEX\":2}";
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tabmanager.json");
        // The file must exist before Start.run, because start-up is when it is read.
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));

        ActivityController<?> browser = Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TabManager manager = TabManager.instance;
        assertEquals("https://www.example.org/kept", manager.groups.get(0).tabs.get(0).content.url);
        // LOCKED true in the JSON must come back as the tab's locked field.
        assertTrue(manager.groups.get(0).tabs.get(0).locked);
        // The saved recent-tab order of a group that is not shown comes back whole.
        assertTrue(manager.groups.get(0).recentTabs.contains(manager.groups.get(0).tabs.get(0)));
        assertEquals("https://www.example.org/other", manager.groups.get(2).tabs.get(0).content.url);

        manager.openInNewTab("https://www.example.org/new");
        // The new tab's setup is posted, so the looper is idled before saving.
        shadowOf(Looper.getMainLooper()).idle();
        // The pause is what writes the session; the file's raw text is then searched for the new
        // URL only, not for its full structure.
        browser.pause();
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("https://www.example.org/new"));
    }
}
