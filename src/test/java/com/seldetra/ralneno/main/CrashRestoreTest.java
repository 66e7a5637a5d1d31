/*
 * Writes a saved tab session to tabmanager.json and makes CrashHandler record a crash, so
 * crashreport.json exists before start-up. It then starts the browser and checks three things: a
 * restore prompt was among the shown dialogs, the saved tab's URL is back in group 0, and the
 * crash report is deleted afterwards. Both files must be on disk before Start.run, since start-up
 * is what reads them.
 */
package com.seldetra.ralneno.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import app.util.AppInfo;
import com.seldetra.ralneno.tab.TabManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import mainui.CrashHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrashRestoreTest {
    /** A3: a crash of the last run writes crashreport.json; this start asks, and OK restores the saved tabs. */
    @Test
    public void aCrashReportBringsTheRestorePrompt() throws Exception {
        // The template takes the tab objects and then the quoted GUIDs of the active tabs; with
        // both left empty it yields a group with no tabs.
        String group = "{\"TABS\":[%s],\"LAST_ACTIVE_INDEX\":0,\"ACTIVE_TAB_LIST\":[%s]}";
        String empty = String.format(group, "", "");
        // Six groups in all: one holding tab C1 as its active tab, then five empty ones, matching
        // the six groups StartTest counts after a first start.
        String json = "{\"GROUPS\":[" + String.format(group, String.format(RestoreSessionTest.TAB, "C1", false,
            "https://www.example.org/before-crash"), "\"C1\"") + ("," + empty).repeat(5) + "],\"ACTIVE_GROUP_INDEX\":0}";
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(files, "tabmanager.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        // AppInfo is given the application before the handler runs, because the handler is called
        // here with no activity started.
        AppInfo.init(RuntimeEnvironment.getApplication());
        // The handler is called directly with a made-up exception; the test needs only the report
        // file it writes.
        new CrashHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        assertTrue(new File(files, "crashreport.json").exists());

        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        boolean asked = false;
        // The restore prompt is picked out by its R.id.check view, since other start-up dialogs,
        // such as the ad-block question, are shown as well.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) asked |= dialog.findViewById(R.id.check) != null;
        assertTrue(asked);
        // Tab C1's URL being back in group 0 shows the restore was carried out.
        assertEquals("https://www.example.org/before-crash", TabManager.instance.groups.get(0).tabs.get(0).content.url);
        // The report is deleted after Start.run returns, so the test polls up to 50 times at 20
        // ms, about one second, before the final check.
        for (int i = 0; i < 50 && new File(files, "crashreport.json").exists(); i++) Thread.sleep(20);
        assertFalse(new File(files, "crashreport.json").exists());
    }
}
