/*
 * Checks that a finished page load writes a history row and that a received icon is stored as that
 * page's favicon. rows counts the rows matching the page URL in the database that FaviconStore
 * holds. The test finishes loading through WebChromeClient callbacks, then polls, since the writes
 * may happen off the main thread.
 */
package com.seldetra.ralneno.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.minetra.FaviconStore;
import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageLoadRecordTest {
    static final String URL = "https://news.example.org/today";

    static int rows(String table, String where) {
        SQLiteDatabase db = FaviconStore.instance.database;
        // A database that is not yet open counts as zero rows, so polling keeps waiting instead of
        // failing.
        if (db == null) return 0;
        // Each where clause has one placeholder, which is bound to URL.
        try (Cursor c = db.query(table, null, where, new String[]{URL}, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aLoadedPageIsRecordedInHistoryWithItsFavicon() throws Exception {
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        WebView view = JsBridgeTest.load(URL);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // JsBridgeTest.load has already reported 10 percent; 100 marks the load as finished.
        chrome.onProgressChanged(view, 100);
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        chrome.onReceivedIcon(view, icon);
        // Waits up to 50 rounds of 100 ms for both rows, draining the main looper each round.
        for (int i = 0; i < 50 && (rows("elements", "url=?") == 0 || rows("favicon", "fav_url=? AND fav_icon NOTNULL") == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one row each is required: a single load must not record the page twice.
        assertEquals(1, rows("elements", "url=?"));
        assertEquals(1, rows("favicon", "fav_url=? AND fav_icon NOTNULL"));
    }
}
