package com.seldetra.ralneno.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.browser2.AppSettings;
import app.util.AppUtils;
import com.seldetra.ralneno.tab.TabManager;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartGoesThroughTheEulaToTheBrowserWindow() throws Exception {
        MainActivity activity = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        assertTrue(activity.initialized);
        assertEquals(3060180, (int) AppSettings.instance.eulaAcceptedVersion.get());
        assertTrue(activity.findViewById(R.id.url_text).isShown());
        assertEquals(6, TabManager.instance.groups.size());
        // A first install opens its first-run pages in the tab; no age-signals dialog shows
        // without the Play Store, only the answered ad-block question was shown.
        assertEquals(AppUtils.buildRelocateUrl("009405"), TabManager.instance.getActiveTab().content.url);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // A5: its answer (OK) is stored.
        assertTrue(AppSettings.instance.adBlockEnabled.get());
    }
}
