/*
 * Seeds autofill.json with one template matching the page the app opens, then opens the autofill
 * management pane. It checks that the list shows the template and that tapping it opens the editor
 * with its authority. The configure-current-page menu item must load the capture script into the
 * active tab and finish SettingsActivity.
 */
package app.autofill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import app.settings2.SettingsCategory;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import com.seldetra.ralneno.tab.TabManager;

import java.io.File;
import java.nio.file.Files;

import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AutofillListTest {
    /** I1: the list shows the stored templates, a tap opens the editor, the menu runs the capture script on the current page. */
    @Test
    public void listOpensEditorAndMenuConfiguresCurrentPage() throws Exception {
        // Written before Start.run so the store loads it at startup; the template has a scheme,
        // host and path pattern but no entries.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "autofill.json").toPath(),
            ("{\"version\":1,\"hash\":\"0123456789abcdef\",\"elements\":[{\"url_scheme\":\"https\",\"url_authority\":\"www.example.org\","
                + "\"url_rest\":\"*\",\"entries\":[]}]}").getBytes("UTF-8"));
        Start.run(R.id.eula_accept_button, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/login"),
            RuntimeEnvironment.getApplication(), MainActivity.class));
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.AUTOFILL_MANAGE)).setup();
        AutofillManageFragment manage = (AutofillManageFragment) settings.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        ListView list = manage.getView().findViewById(R.id.list);
        // The list is filled asynchronously; this polls up to 50 rounds of 20 ms.
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The editor replaced the list under the same fragment tag.
        AutofillConfigFragment editor = (AutofillConfigFragment) settings.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        assertEquals("www.example.org", ((EditText) editor.getView().findViewById(R.id.authority_edit)).getText().toString());
        // Back to the list so its menu can be used.
        settings.get().getSupportFragmentManager().popBackStackImmediate();

        manage.onOptionsItemSelected(new RoboMenuItem(R.id.configure_current_page));
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = TabManager.instance.getActiveTab().content.holder.webView;
        // The capture script is loaded into the page as the WebView's URL.
        assertEquals(AutofillRegistry.instance.name, shadowOf(webView).getLastLoadedUrl());
        // The settings screen finishes after starting the capture.
        assertTrue(settings.get().isFinishing());
    }
}
