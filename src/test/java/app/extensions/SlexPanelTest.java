/*
 * Checks that a notification raised through SLEX_showNotification shows as a row in
 * SlexPanelActivity. Tapping that row must load a notification callback into the page's WebView
 * and finish the panel. The script is installed and its page loaded through ExtensionInstallTest,
 * and the page's bridge call is replayed by reflecting on callApi with the captured procedure
 * index. The panel is built only after that call has settled, and its balloon list is polled
 * because rows can arrive later.
 */
package app.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldetra.ralneno.slex.SlexPanelActivity;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import js.JsBridgeConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlexPanelTest {
    /** K5: a script's notification is listed in the extension panel; tapping it runs the script's init function. */
    @Test
    public void panelRowRunsInitFunction() throws Exception {
        WebView webView = ExtensionInstallTest.install("// ==UserScript==\n// @name Panel\n// @include https://www.example.org/*\n"
            + "// @require api-notification\n// ==/UserScript==\nSLEX_showNotification('Hi', function(){ return 1; });\n");
        String injected = ExtensionInstallTest.loadMatchingPage(webView, "SLEX_showNotification");
        // What the page's SLEX_showNotification('Hi') hands to the bridge.
        Matcher call = Pattern.compile("'__procedure_index__':(\\d+), 'text'").matcher(injected);
        assertTrue(injected, call.find());
        Object bridge = shadowOf(webView).getJavascriptInterface(JsBridgeConfig.bridgeName);
        Method callApi = bridge.getClass().getMethod("callApi", String.class);
        callApi.setAccessible(true);
        callApi.invoke(bridge, JsBridgeConfig.bridgeToken + "{\"__procedure_index__\":" + call.group(1) + ",\"text\":\"Hi\"}");
        ExtensionInstallTest.settle();

        SlexPanelActivity panel = Robolectric.buildActivity(SlexPanelActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), SlexPanelActivity.class)).setup().get();
        // Settles up to 50 times until the first row exists. If none arrives, getChildAt(0) below
        // returns null.
        for (int i = 0; i < 50 && panel.balloonView.getChildCount() == 0; i++) ExtensionInstallTest.settle();
        TextView row = (TextView) panel.balloonView.getChildAt(0);
        assertEquals("Hi", row.getText().toString());
        row.performClick();
        // Idling the main looper runs the work the click posted before the WebView's last loaded
        // URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The callback is reached through a URL naming a window property that starts with
        // ExtensionInfo.notificationCallbackPrefix. The assertion message shows the actual URL.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().contains("window." + ExtensionInfo.notificationCallbackPrefix));
        assertTrue(panel.isFinishing());
    }
}
