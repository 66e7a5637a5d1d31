/*
 * Taps USAGE and checks that the active tab now shows the usage_url string and that the settings
 * activity is finishing.
 */
package com.seldetra.ralneno.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seldetra.ralneno.tab.TabManager;
import jp.co.garlerio.android.ralneno.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsageGuideTest {
    @Test
    public void usageOpensTheGuideInATabAndClosesSettings() throws Exception {
        SettingsActivity settings = SettingsScreen.open();
        SettingsScreen.tap(settings, "USAGE");
        assertEquals(settings.getString(R.string.usage_url), TabManager.instance.getActiveTab().content.url);
        assertTrue(settings.isFinishing());
    }
}
