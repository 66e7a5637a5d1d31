/*
 * Opens a tab, then pauses and resumes the browser activity while watching the tab's WebView.
 * After the pause and a second of looper time, the WebView must have been paused and the last
 * script run must contain audio.pause(). After the resume, the last script must contain
 * audio.play().
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.seldetra.ralneno.main.MainActivity;
import java.time.Duration;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAudioTest {
    @Test
    public void pageAudioPausesInTheBackgroundAndPlaysAgainOnReturn() throws Exception {
        ActivityController<?> browser = Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Tab tab = TabManager.instance.openInNewTab("https://radio.example.org/");
        tab.activate();
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = tab.content.holder.webView;

        browser.pause();
        // idleFor advances the clock one second, so work the pause posts with a delay has run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(view).wasOnPauseCalled());
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("audio.pause();"));

        browser.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("audio.play();"));
    }
}
