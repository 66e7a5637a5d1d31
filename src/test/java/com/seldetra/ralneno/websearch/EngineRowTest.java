/*
 * Types a word on the search screen and clicks the engine row titled for DuckDuckGo. It then
 * checks that the screen closes and the active tab opens the DuckDuckGo query URL for that word.
 */
package com.seldetra.ralneno.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;

import app.websearch.suggest.SearchEngineManager;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineRowTest {
    @Test
    public void anEngineRowSearchesTheTextWithThatEngine() throws Exception {
        WebSearchActivity search = (WebSearchActivity) Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), WebSearchActivity.class)).get();
        search.addressEdit.setText("otters");
        ViewGroup engines = search.findViewById(R.id.engine_container);
        String ddg = search.getString(R.string.search_on_duckduckgo);
        // Every row whose title matches is clicked and rows with no title view are skipped; if
        // none matches, the later isFinishing check fails.
        for (int i = 0; i < engines.getChildCount(); i++) {
            TextView title = engines.getChildAt(i).findViewById(R.id.engine_title_text);
            if (title != null && ddg.contentEquals(title.getText())) engines.getChildAt(i).performClick();
        }
        // Blocking on an empty task waits until the search manager's executor has taken it up, so
        // the search work queued by the click should have run; the idle then delivers what that
        // work posted to the main thread.
        SearchEngineManager.instance.executor.submit(() -> null).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
        // The typed "otters" appears unchanged after q= in the expected URL.
        assertEquals("https://duckduckgo.com/?q=otters", TabManager.instance.getActiveTab().content.url);
    }
}
