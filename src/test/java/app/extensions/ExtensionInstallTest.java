/*
 * Installs a user script by letting the page open a .slex.js link and confirming the install
 * dialog, then checks that a matching page gets the script injected and that the manager lists it
 * and can switch it off. ExtensionUpdateTest reuses these static helpers. Results arrive later, so
 * each check polls: settle sleeps briefly and drains the main looper, and store reads run as tasks
 * on the store's taskExecutor, with get() waiting for their result.
 */
package app.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExtensionInstallTest {
    /**
     * One polling step: 30 ms for other threads, then the pending main-thread work.
     */
    static void settle() throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs script from a .slex.js file. */
    static WebView install(String script) throws Exception {
        // Writes the script into the cache dir as UTF-8 and hands its file URI to installFrom.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hello.slex.js");
        Files.write(file.toPath(), script.getBytes("UTF-8"));
        return installFrom(Uri.fromFile(file).toString());
    }

    /** Starts the browser on https://www.example.org/, lets the page open the .slex.js link and presses Install. */
    static WebView installFrom(String url) throws Exception {
        Start.run(R.id.eula_accept_button, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/"),
            RuntimeEnvironment.getApplication(), MainActivity.class));
        WebView webView = TabManager.instance.getActiveTab().content.holder.webView;
        // shouldOverrideUrlLoading must return true, meaning the client handles the .slex.js link
        // itself instead of letting the web view load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        press(R.string.install);
        UserScriptStore store = ExtensionServices.database;
        java.util.ArrayList stored = new java.util.ArrayList();
        for (int i = 0; i < 100 && stored.isEmpty(); i++) {
            settle();
            // The read runs on the store's own executor and get() waits for it; up to 100 tries.
            stored = (java.util.ArrayList) store.taskExecutor.submit(() -> UserScriptStore.loadAllElements(store)).get();
        }
        assertEquals(1, stored.size());
        return webView;
    }

    /** Presses the positive button of the dialog that shows it, once it shows. */
    static void press(int button) throws Exception {
        AlertDialog dialog = null;
        // Waits up to 200 steps for the latest dialog to be a showing AlertDialog whose positive
        // button text equals the given string, skipping earlier dialogs; if none appears, dialog
        // stays null and the click below throws.
        for (int i = 0; i < 200 && dialog == null; i++) {
            settle();
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null
                && RuntimeEnvironment.getApplication().getString(button).contentEquals(
                    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText()))
                dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Loads a matching page and returns the scripts the tab ran. */
    static String loadMatchingPage(WebView webView, String expected) throws Exception {
        // Progress is driven by hand through the chrome client, first 10 then 100, since no page
        // really loads here.
        TabManager.instance.getActiveTab().loadUrl("https://www.example.org/page", null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 10);
        settle();
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        StringBuilder injected = new StringBuilder();
        // Appends the last loaded URL and the last evaluated script at each step, because later
        // scripts replace them; it stops once the expected text is in the log or after 100 steps.
        for (int i = 0; i < 100 && injected.indexOf(expected) < 0; i++) {
            settle();
            injected.append(shadowOf(webView).getLastLoadedUrl()).append(shadowOf(webView).getLastEvaluatedJavascript());
        }
        return injected.toString();
    }

    /** K2 (install from a .slex.js file), K3 (injected on a matching page), K1 (listed by the manager, switched off). */
    @Test
    public void scriptFromFileIsInstalledListedAndInjected() throws Exception {
        WebView webView = install("// ==UserScript==\n// @name Hello\n// @include https://www.example.org/*\n"
            + "// ==/UserScript==\ndocument.title='slex';\n");
        String injected = loadMatchingPage(webView, "document.title='slex'");
        assertTrue(injected, injected.contains("document.title='slex'"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
            SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.SLEX_MANAGE)).setup().get();
        ListView list = settings.findViewById(R.id.exts_list);
        for (int i = 0; i < 50 && list.getAdapter().getCount() < 3; i++) settle();
        assertEquals(3, list.getAdapter().getCount()); // the "installed" header, the script and the footer
        // Row 1 is the script, between the header and the footer.
        ExtensionRowItem row = (ExtensionRowItem) list.getAdapter().getItem(1);
        assertEquals("Hello", row.extension.name);
        // The enable switch of the row turns the script off in the store.
        ((android.widget.CompoundButton) row.getView(null, list).findViewById(R.id.switch_)).setChecked(false);
        UserScriptStore store = ExtensionServices.database;
        java.util.ArrayList stored = null;
        // Polls the store, up to 50 steps, until the first entry is no longer enabled.
        for (int i = 0; i < 50 && (stored == null || ((ExtensionInfo) stored.get(0)).enabled); i++) {
            settle();
            stored = (java.util.ArrayList) store.taskExecutor.submit(() -> UserScriptStore.loadAllElements(store)).get();
        }
        assertEquals(Boolean.FALSE, ((ExtensionInfo) stored.get(0)).enabled);
    }
}
