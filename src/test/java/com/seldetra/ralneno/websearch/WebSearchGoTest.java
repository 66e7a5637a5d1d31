/*
 * Types two words and presses go. It checks that the screen closes, that the active tab opens the
 * Google query for the words, and that the search database holds the words with a count of one.
 */
package com.seldetra.ralneno.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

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
public class WebSearchGoTest {
    @Test
    public void goSearchesTheTypedWordsInATabAndKeepsThemInTheHistory() throws Exception {
        WebSearchActivity search = (WebSearchActivity) Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), WebSearchActivity.class)).get();
        search.addressEdit.setText("hello world");
        search.findViewById(R.id.go_button).performClick();
        // The executor wait, looper idle and second executor wait let work passed from the main
        // thread back to the executor finish before the database is read.
        SearchEngineManager.instance.executor.submit(() -> null).get();
        shadowOf(Looper.getMainLooper()).idle();
        SearchEngineManager.instance.executor.submit(() -> null).get();
        assertTrue(search.isFinishing());
        // The space in "hello world" becomes a plus in the query.
        assertEquals("https://www.google.com/m?q=hello+world", TabManager.instance.getActiveTab().content.url);
        try (Cursor c = SearchEngineManager.instance.database.rawQuery("SELECT word, search_count FROM elements", null)) {
            // moveToFirst is false on an empty table, and only the first row is checked.
            assertTrue(c.moveToFirst());
            assertEquals("hello world", c.getString(0));
            assertEquals(1, c.getInt(1));
        }
    }
}
