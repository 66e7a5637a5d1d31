/*
 * Hands a canned feed discovery result to ValueHandler for the active tab and checks the dialog
 * that offers the found feeds, then presses Add and waits for the new topic source. The dialog
 * lists one row per feed with the first one preselected; an untitled feed shows the last path
 * segment of its URL, as the atom.xml row shows.
 */
package app.chrome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;

import app.feed.FeedHolder;
import app.feed.TopicManager;
import app.feed.TopicSource;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RssDiscoveryTest {
    @Test
    public void theFeedsFoundOnThePageAreOfferedForTheTopics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class)).get();
        // What rssdiscovery.js returns for a page with two alternate feed links, the second untitled.
        String result = "{\"rssFeeds\":[{\"url\":\"https://news.example/feed.rdf\",\"title\":\"Site news\"},"
            + "{\"url\":\"https://news.example/blog/atom.xml\",\"title\":\"\"}],\"appleTouchIconUrl\":null,\"faviconUrl\":\"https://news.example/favicon.ico\"}";
        // Calling onReceiveValue directly skips running any script in the web view; the looper
        // drain that follows lets the dialog show.
        new ValueHandler(main.browserLayout.topBar, 0, TabManager.instance.getActiveTab()).onReceiveValue(result);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Site news", list.getAdapter().getItem(0).toString());
        assertEquals("atom.xml", list.getAdapter().getItem(1).toString());
        // The first feed is preselected, so pressing Add without choosing takes feed.rdf.
        assertEquals(0, list.getCheckedItemPosition());

        // Add fetches the chosen feed (stubs/files/news.example/feed.rdf) and adds it as a topics source.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TopicManager topics = FeedHolder.instance;
        // Polls until the last topic source's showProgress flag turns true, up to 100 rounds of 50
        // ms, then reads that last entry as the added source.
        for (int i = 0; i < 100 && !((TopicSource) topics.topics.getLast()).showProgress; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TopicSource added = (TopicSource) topics.topics.getLast();
        // The title comes from the fetched feed, not from the discovery result's "Site news".
        assertEquals("News stand-in: headlines", added.title);
        assertEquals("https://news.example/feed.rdf", added.feedUrl);
    }
}
