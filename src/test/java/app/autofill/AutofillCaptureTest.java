/*
 * Drives autofill capture end to end. It waits for the capture script, feeds the JavaScript bridge
 * a captured form with one text field, then edits the value in the template editor and saves it.
 * It then checks that autofill.json names the field but not the plain value. Finally, finishing a
 * page load must make the WebView load a javascript: URL that fills the field with the new value.
 */
package app.autofill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import app.settings2.SettingsCategory;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import com.seldetra.ralneno.tab.TabManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import js.JsBridgeConfig;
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
public class AutofillCaptureTest {
    /**
     * I3, I2, I4: the capture script's result opens the template editor; saving stores the value
     * encrypted in autofill.json; the next load of a matching page gets a script that fills it.
     */
    @Test
    public void capturedFormIsSavedAndFilledOnLoad() throws Exception {
        // Opening a VIEW intent for this URL makes the active tab's WebView load it.
        Start.run(R.id.eula_accept_button, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/login"),
            RuntimeEnvironment.getApplication(), MainActivity.class));
        WebView webView = TabManager.instance.getActiveTab().content.holder.webView;
        // What the capture script (AutofillStore.name) hands to the bridge for a page with one text field.
        // The store builds it on its own queue after loading.
        for (int i = 0; i < 50 && AutofillRegistry.instance.name == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String script = AutofillRegistry.instance.name;
        // Copies the digits after '__procedure_index__': from the script into the reply; a script
        // containing ':7' gives a reply starting {'__procedure_index__':7.
        String entries = "{'__procedure_index__':" + script.replaceAll("(?s).*'__procedure_index__':(\\d+).*", "$1")
            + ", 'entries':[{'type':'text','name':'user','action':'https://www.example.org/post','value':'alice','checked':false}]}";
        Object bridge = shadowOf(webView).getJavascriptInterface(JsBridgeConfig.bridgeName);
        // callApi is called by reflection on the registered bridge object; the reply is prefixed
        // with the bridge token, and its single quotes become double quotes to form JSON.
        Method callApi = bridge.getClass().getMethod("callApi", String.class);
        callApi.setAccessible(true);
        callApi.invoke(bridge, JsBridgeConfig.bridgeToken + entries.replace('\'', '"'));
        shadowOf(Looper.getMainLooper()).idle();

        Intent editorIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsCategory.AUTOFILL_CONFIG, editorIntent.getSerializableExtra("KEY_PANE"));
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, editorIntent).setup();
        AutofillConfigFragment editor = (AutofillConfigFragment) settings.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        assertEquals("alice", ((EditText) editor.getView().findViewById(R.id.edit)).getText().toString());
        ((EditText) editor.getView().findViewById(R.id.edit)).setText("bob");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.save));

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "autofill.json");
        // Waits up to 100 rounds of 20 ms for the file to appear, then 100 ms more before reading
        // it.
        for (int i = 0; i < 100 && !file.exists(); i++) Thread.sleep(20);
        Thread.sleep(100);
        String json = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(json, json.contains("\"user\""));
        // The value is stored encrypted, so the plain text must not appear.
        assertFalse(json, json.contains("bob"));

        // Reports full progress to the chrome client, as at the end of a page load, which leads to
        // the fill script being loaded.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        String fill = "";
        for (int i = 0; i < 100 && !fill.startsWith("javascript:"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            fill = String.valueOf(shadowOf(webView).getLastLoadedUrl());
        }
        assertTrue(fill, fill.contains("n=='user'") && fill.contains("e.value='bob'"));
    }
}
