/*
 * Checks that AppSettings reads values written straight into the default shared preferences under
 * their string keys, and that a setting's set and remove write through to that same store.
 * AppInfo.init runs first so that AppInfo.appContext is set before it picks the preferences file.
 */
package app.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.util.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void valuesStoredUnderTheirKeysAreReadThroughAppSettings() {
        AppInfo.init(RuntimeEnvironment.getApplication());
        // The file the settings screens write to.
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(AppInfo.appContext);
        // commit() finishes the write before the settings below read it, so the values are visible
        // when the getters run.
        stored.edit()
                .putString("TAB_HOME_URL", "https://home.example/")
                .putBoolean("FORFCE_ENABLE_ZOOM", false)
                .putInt("FENRIRPASS_FAILED_COUNT", 2)
                .putBoolean("PASS_CONNECT_SAVE_QUIETLY", true)
                .commit();

        AppSettings2 settings = AppSettings.instance;
        assertEquals("https://home.example/", settings.tabHomeUrl.get());
        assertFalse(settings.forceEnableZoom.get());
        assertEquals(2, settings.garlerioPassFailedCount.get());
        assertTrue(settings.connectSaveQuietly.get());

        // set and remove act on the stored file itself: the long appears under its key, and after
        // remove the key is gone entirely rather than reset to a default.
        settings.garlerioPassLastTime.set(1234L);
        assertEquals(1234L, stored.getLong("FENRIRPASS_LAST_TIME", 0L));
        settings.garlerioPassLastTime.remove();
        assertFalse(stored.contains("FENRIRPASS_LAST_TIME"));
    }
}
