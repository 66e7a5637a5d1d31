package com.seldetra.ralneno.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.seldetra.ralneno.tab.TabManager;
import java.io.File;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RestoreSessionTest {
    @Test
    public void tabsSavedOnPauseComeBackOnTheNextStart() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<?> first = Start.run(R.id.eula_accept_button, intent);
        TabManager.instance.openInNewTab("https://www.example.org/kept");
        first.pause().stop();
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tabmanager.json").exists());
        first.destroy();

        MainActivity second = (MainActivity) Start.run(R.id.eula_accept_button, intent).get();
        assertTrue(second.initialized);
        assertEquals(2, TabManager.instance.currentGroup.tabs.size());
        assertEquals("https://www.example.org/kept", TabManager.instance.currentGroup.tabs.get(1).content.url);
    }
}
