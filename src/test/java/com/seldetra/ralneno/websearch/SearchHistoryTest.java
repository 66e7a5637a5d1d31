/*
 * Records a past search, types its prefix, and waits until both the suggestion server's phrases
 * and the past search appear in the suggestion list. It then clears the history from the options
 * menu. It checks that the table is empty and that only the past search leaves the list.
 */
package com.seldetra.ralneno.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static gesture.GesturesSettingsTest.texts;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.seldetra.ralneno.main.MainActivity;

import app.websearch.suggest.SearchEngineManager;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    @Test
    public void typingShowsLiveSuggestionsAndPastSearchesAndClearHistoryDropsThePast() throws Exception {
        WebSearchActivity search = (WebSearchActivity) Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), WebSearchActivity.class)).get();
        // Blocking on the returned future makes sure this past search is in place before any text
        // is typed.
        SearchEngineManager.instance.suggest("river map", false).get();
        search.addressEdit.setText("riv");
        ViewGroup container = search.findViewById(R.id.suggest_container);
        // Each wait polls up to 200 times, with a 50 ms sleep and a looper idle, so answers
        // arriving from other threads can reach the list; an item that never appears or never goes
        // fails the assertion after the loop.
        for (int i = 0; i < 200 && !texts(container).contains("river fishing"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The suggestion server's words for "riv" (stubs/words.txt), then the past search.
        assertTrue(texts(container).contains("river fishing\nriver rafting\n"));
        assertTrue(texts(container).contains("river map"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.suggests_card).getVisibility());

        search.onOptionsItemSelected(new RoboMenuItem(R.id.clear_history));
        // The empty task waits until the executor has taken up the clearing work before the row
        // count is read.
        SearchEngineManager.instance.executor.submit(() -> null).get();
        assertEquals(0, DatabaseUtils.queryNumEntries(SearchEngineManager.instance.database, "elements"));
        for (int i = 0; i < 200 && texts(container).contains("river map"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(texts(container).contains("river map"));
        // The live suggestion from the server must remain after the history is cleared.
        assertTrue(texts(container).contains("river fishing"));
    }
}
