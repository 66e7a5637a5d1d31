/*
 * Checks that a userscript declaring @require api gets the SLEX_ helper functions injected, and
 * that the bridge call SLEX_shareText makes ends in a share chooser. The script is installed and a
 * matching page loaded through ExtensionInstallTest. The test then takes the procedure index from
 * the injected SLEX_shareText source. It calls the bridge's callApi by reflection with the
 * token-prefixed JSON the page would send, and polls for started activities until the chooser
 * appears.
 */
package app.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import js.JsBridgeConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlexApiTest {
    /** K4: a script with @require api gets the SLEX_ functions; SLEX_shareText reaches the share chooser. */
    @Test
    public void shareTextOpensChooser() throws Exception {
        WebView webView = ExtensionInstallTest.install("// ==UserScript==\n// @name Api\n// @include https://www.example.org/*\n"
            + "// @require api\n// ==/UserScript==\nSLEX_shareText('hello', 'greeting');\n");
        String injected = ExtensionInstallTest.loadMatchingPage(webView, "function SLEX_addStyle(");
        assertTrue(injected, injected.contains("function SLEX_addStyle("));
        // The lazy .*? stops at the first procedure index after the SLEX_shareText header. Group 1
        // is therefore that function's index, even when other injected functions carry their own.
        Matcher share = Pattern.compile("function SLEX_shareText\\(text,subject\\)\\{.*?'__procedure_index__':(\\d+)").matcher(injected);
        assertTrue(share.find());
        // What SLEX_shareText('hello', 'greeting') hands to the bridge.
        Object bridge = shadowOf(webView).getJavascriptInterface(JsBridgeConfig.bridgeName);
        // The interface is held only as Object, so callApi is looked up on its runtime class and
        // made accessible before it is invoked.
        Method callApi = bridge.getClass().getMethod("callApi", String.class);
        callApi.setAccessible(true);
        // The argument is the bridge token followed directly by JSON: the captured procedure index
        // plus the text and subject keys the call passes.
        callApi.invoke(bridge, JsBridgeConfig.bridgeToken + "{\"__procedure_index__\":" + share.group(1) + ",\"text\":\"hello\",\"subject\":\"greeting\"}");
        Intent chooser = null;
        // The share starts asynchronously, so this settles and checks up to 50 times and stops at
        // the first started activity.
        for (int i = 0; i < 50 && chooser == null; i++) {
            ExtensionInstallTest.settle();
            chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
