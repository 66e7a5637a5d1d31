/*
 * Checks that a seeded app-link rule starts out disabled and, once enabled in the rule editor,
 * sends matching links to the app that handles them. Robolectric's package manager is given a
 * mapping app whose activity accepts https VIEW intents. The test reads the first seeded rule from
 * the settings list and builds a matching URL from its pattern. It then calls the active tab's
 * WebViewClient directly before and after enabling the rule.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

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
public class SeededAppRuleTest {
    @Test
    public void anEnabledSeededRuleOpensItsLinksInTheApp() throws Exception {
        ComponentName mapsActivity = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        PackageInfo maps = new PackageInfo();
        maps.packageName = mapsActivity.getPackageName();
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        // Installing the package, registering its activity and adding the https filter are all
        // needed for a VIEW intent to resolve to that activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mapsActivity);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mapsActivity, links);

        // Start.run is given both intents, and the result is the settings activity, as the cast
        // shows.
        SettingsActivity settings = (SettingsActivity) Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).get();
        ((androidx.preference.PreferenceFragmentCompat) ViewModeRulesTest.top(settings)).findPreference("MANAGE_PAGE_VIEW_MODE").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ViewModeRulesTest.top(settings).getView().findViewById(R.id.view_mode_list);
        // Two seeded rules are listed for the installed app, and the list fills asynchronously.
        ViewModeRulesTest.waitForCount(list, 2);
        LinkTarget seeded = (LinkTarget) list.getAdapter().getItem(0);
        String url = seeded.urlPattern.replace("*://", "https://").replace("*", "place");
        WebView view = TabManager.instance.getActiveTab().content.holder.webView;
        // Seeded rules start disabled: the page stays in the tab.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        // With the rule off, no activity is started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        View editor = ViewModeRulesTest.top(settings).getView();
        ((CheckBox) editor.findViewById(R.id.enable_check)).setChecked(true);
        editor.findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Once enabled, the client handles the load itself (returns true) and starts the app's
        // activity with the same URL as data.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(mapsActivity, sent.getComponent());
        assertEquals(url, sent.getDataString());
    }
}
