/*
 * Taps REPORT_A_PROBLEM and checks that the active tab opened the report_a_problem_url string. It
 * then feeds progress events of 30 and then 100 to the WebChromeClient of the tab. It waits until
 * the last script run in the page contains os_version; that script must carry the device maker and
 * model and the app version name.
 */
package com.seldetra.ralneno.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import app.util.AppInfo;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.WebTab;
import jp.co.garlerio.android.ralneno.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportProblemTest {
    @Test
    public void theReportPageIsFilledWithTheDeviceWhenItHasLoaded() throws Exception {
        SettingsActivity settings = SettingsScreen.open();
        SettingsScreen.tap(settings, "REPORT_A_PROBLEM");
        WebTab tab = TabManager.instance.getActiveTab().content;
        assertEquals(settings.getString(R.string.report_a_problem_url), tab.url);
        WebView view = tab.holder.webView;
        // The page reports its progress up to the end of the load.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 30);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        // Polls up to 100 times, 20 ms apart, about two seconds in all, and idles the main looper
        // each turn so work posted back to it can run. String.valueOf turns a script that is still
        // null into "null", so contains does not throw before any script has run.
        for (int i = 0; i < 100 && !String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("os_version"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String js = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("device: '" + Build.MANUFACTURER + " " + Build.MODEL + "'"));
        assertTrue(js, js.contains("app_version: '" + AppInfo.getVersionName() + "'"));
    }
}
