/*
 * Opens settings after the main screen and checks ad blocking through the active tab's
 * WebViewClient. At first a request to a known ad server gets a response from
 * shouldInterceptRequest. Once the switch in the ad block pane is turned off, the preference holds
 * false and the same request returns null.
 */
package editor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import com.seldetra.ralneno.tab.TabManager;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBlockPaneTest {
    @Test
    public void theAdBlockSwitchDecidesWhetherTabsRefuseAdServers() throws Exception {
        SettingsActivity settings = (SettingsActivity) Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).get();
        WebView view = TabManager.instance.getActiveTab().content.holder.webView;
        String ad = "https://ad.doubleclick.net/banner.js";
        // The first-run question was answered OK: ads are blocked.
        assertNotNull(shadowOf(view).getWebViewClient().shouldInterceptRequest(view, ad));

        ((PreferenceFragmentCompat) top(settings)).findPreference("AD_BLOCK").performClick();
        // Idling lets the fragment change started by the click take effect, so top returns the new
        // pane.
        shadowOf(Looper.getMainLooper()).idle();
        EditorFragment pane = (EditorFragment) top(settings);
        pane.findPreference("AD_BLOCK_ENABLED").performClick();
        // The default of true means a missing key also fails this check, so the click must have
        // written false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("AD_BLOCK_ENABLED", true));
        assertNull(shadowOf(view).getWebViewClient().shouldInterceptRequest(view, ad));
    }

    /**
     * Returns the fragment registered under FRAGMENT_TAG; the test reads it before and after the
     * click to reach the pane on top.
     */
    static androidx.fragment.app.Fragment top(SettingsActivity settings) {
        return settings.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
    }
}
