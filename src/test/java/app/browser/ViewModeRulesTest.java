/*
 * Checks that a new view-mode rule is saved, listed, sorted by URL pattern, and applies its user
 * agent when a matching page loads. Seeded rules for the installed mapping app appear first, then
 * the test adds a rule through the editor. top returns the fragment currently shown in settings,
 * and waitForCount polls a list because adapters fill asynchronously.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import androidx.appcompat.app.AlertDialog;

import app.browser2.AppSettings;

import com.seldetra.common.MaterialSpinner;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import com.seldetra.ralneno.tab.TabManager;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewModeRulesTest {
    /**
     * The user agent string the new rule is expected to apply, chosen at spinner position 3.
     */
    static final String IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 11_0 like Mac OS X) AppleWebKit/604.1.38 (KHTML, like Gecko) Version/11.0 Mobile/15A372 Safari/604.1";

    @Test
    public void aNewRuleIsListedAndItsUserAgentIsUsedOnNavigation() throws Exception {
        // Seeded app rules are listed only while their app is installed: Maps has two.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        // Only the package is installed, with no activity, which is enough for its two seeded
        // rules to be listed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
        SettingsActivity settings = (SettingsActivity) Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).get();
        ((androidx.preference.PreferenceFragmentCompat) top(settings)).findPreference("MANAGE_PAGE_VIEW_MODE").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewModeManageFragment manage = (ViewModeManageFragment) top(settings);
        ListView list = manage.getView().findViewById(R.id.view_mode_list);
        waitForCount(list, 2);

        manage.onOptionsItemSelected(new RoboMenuItem(R.id.create_new));
        shadowOf(Looper.getMainLooper()).idle();
        View editor = top(settings).getView();
        ((RadioButton) editor.findViewById(R.id.user_agent_radio)).setChecked(true);
        ((MaterialSpinner) editor.findViewById(R.id.user_agent_spinner)).setSelection(3);
        MaterialSpinner type = editor.findViewById(R.id.matching_type_spinner);
        // Picks the last matching type in the spinner.
        type.setSelection(type.getCount() - 1);
        ((EditText) editor.findViewById(R.id.url_pattern_edit)).setText("www.example.org/*");
        ((CheckBox) editor.findViewById(R.id.enable_check)).setChecked(true);
        editor.findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK returns to the manage list.
        assertTrue(top(settings) instanceof ViewModeManageFragment);
        waitForCount(((ListView) top(settings).getView().findViewById(R.id.view_mode_list)), 3);

        // Sorted by URL pattern, the choice is stored and the new rule comes last.
        ((ViewModeManageFragment) top(settings)).onOptionsItemSelected(new RoboMenuItem(R.id.sort));
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 in the sort dialog is expected to be URL pattern ascending, as the stored
        // setting then confirms.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        ListView sorted = top(settings).getView().findViewById(R.id.view_mode_list);
        // Waits, for up to 100 rounds of 20 ms, for the new rule to reach the last of the three
        // rows. The stored pattern shows that the entered text gained a "*://" prefix.
        for (int i = 0; i < 100 && !"*://www.example.org/*".equals(((LinkTarget) sorted.getAdapter().getItem(2)).urlPattern); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("URL_PATTERN_ASC", AppSettings.instance.viewModeSortType.get());
        assertEquals("*://www.example.org/*", ((LinkTarget) sorted.getAdapter().getItem(2)).urlPattern);

        WebView view = TabManager.instance.getActiveTab().content.holder.webView;
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.example.org/page");
        // Only a navigation to a URL the rule matches changes the WebView's user agent.
        assertEquals(IPHONE, view.getSettings().getUserAgentString());
    }

    static androidx.fragment.app.Fragment top(SettingsActivity settings) {
        // Can return null when no fragment carries the tag.
        return settings.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
    }

    static void waitForCount(ListView list, int count) throws InterruptedException {
        // Polls for about 2 s at most (100 rounds of 20 ms), idling the main looper each time, and
        // then asserts, so a list that never reaches the count fails with both numbers shown.
        for (int i = 0; i < 100 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getCount());
    }
}
