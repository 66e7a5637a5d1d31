/*
 * Writes a search database of 300 past searches before the app starts, then opens the search
 * screen. It checks that only the 256 entries with the latest search times remain.
 */
package com.seldetra.ralneno.websearch;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.seldetra.ralneno.main.MainActivity;

import app.websearch.suggest.SearchEngineManager;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryLimitTest {
    @Test
    public void onlyThe256LatestSearchesAreKept() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("search.db"), null);
        // Only word is required, and the rows below fill just word and search_time, leaving the
        // other columns null.
        db.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,word TEXT UNIQUE NOT NULL,url TEXT,suggest_data TEXT,suggest_time INTEGER,search_time INTEGER,search_count INTEGER);");
        for (int i = 0; i < 300; i++) {
            ContentValues row = new ContentValues();
            row.put("word", "word" + i);
            // 7919 shares no factor with 300, so i * 7919 % 300 takes each value from 0 to 299
            // once as i runs from 0 to 299, giving search times 1000 to 1299 in shuffled order;
            // for example i = 1 gives 1000 + 119 = 1119.
            row.put("search_time", 1000L + (i * 7919) % 300);
            db.insert("elements", null, row);
        }
        db.setVersion(1);
        db.close();
        Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), WebSearchActivity.class));
        // Waiting on an empty executor task lets work queued on the executor before it finish
        // before the rows are counted.
        SearchEngineManager.instance.executor.submit(() -> null).get();
        SQLiteDatabase search = SearchEngineManager.instance.database;
        assertEquals(256, DatabaseUtils.queryNumEntries(search, "elements"));
        // Dropping the 44 oldest of 1000 to 1299 leaves 1044 to 1299, so the minimum is 1000 + 300
        // - 256 = 1044.
        assertEquals(1000L + 300 - 256, DatabaseUtils.longForQuery(search, "SELECT MIN(search_time) FROM elements", null));
    }
}
