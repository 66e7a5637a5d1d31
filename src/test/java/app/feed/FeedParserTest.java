/*
 * Checks that FeedParser reads Atom, RSS 1.0 (RDF) and RSS 2.0 documents into a JsonObject. The
 * object holds the feed title, site URL, update time in seconds and an entries array. parse
 * prepares the pull parser the way the note above it describes, and check compares the top-level
 * fields and the one entry each document is expected to yield.
 */
package app.feed;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import java.io.StringReader;

import app.json.JsonObject;
import app.util.ViewUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {
    // Offsets are written +hhmm: the JVM SimpleDateFormat of Robolectric does not read "Z" or "+hh:mm" for ZZ
    // (Android ICU does). As FeedFetcher does: namespaces processed, the root read, then FeedParser of that format.
    static JsonObject parse(int format, String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        // nextTag moves onto the root element, so parseFeed starts there. The tests pass format 0
        // for Atom, 1 for RDF and 2 for RSS 2.0.
        parser.nextTag();
        return new FeedParser(format).parseFeed(parser);
    }

    /**
     * Requires exactly one entry, so a document may contain entries that the parser is expected to
     * drop.
     */
    static void check(JsonObject feed, String title, String url, long time, String entryTitle, String entryUrl, long entryTime) {
        assertEquals(title, ViewUtils.getString(feed, "title", null));
        assertEquals(url, ViewUtils.getString(feed, "url", null));
        assertEquals(time, ViewUtils.getLong(feed, "updatetime"));
        assertEquals(1, ViewUtils.getArray(feed, "entries").elements.size());
        JsonObject entry = ViewUtils.getObject(ViewUtils.getArray(feed, "entries"), 0);
        assertEquals(entryTitle, ViewUtils.getString(entry, "title", null));
        assertEquals(entryUrl, ViewUtils.getString(entry, "url", null));
        assertEquals(entryTime, ViewUtils.getLong(entry, "updatetime"));
    }

    @Test
    public void atomRss1AndRss2FeedsGiveTitleUrlTimeAndEntries() throws Exception {
        // The self link is passed over and the plain link becomes the site URL. The second entry
        // has no link, and check's one-entry rule expects it to be left out. The +0900 offset
        // moves 12:04:05 back to 03:04:05 UTC, giving 1577934245. The entry is midnight UTC a day
        // earlier: 86400 + 3*3600 + 4*60 + 5 = 97445 seconds less, so 1577836800.
        check(parse(0, "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title> Atom site </title>"
                + "<link rel=\"self\" href=\"https://a.example/feed\"/><link href=\"https://a.example/\"/>"
                + "<updated>2020-01-02T12:04:05+0900</updated>"
                + "<entry><title>One</title><link rel=\"alternate\" href=\"https://a.example/1\"/><updated>2020-01-01T00:00:00+0000</updated></entry>"
                + "<entry><title>No link</title></entry></feed>"),
            "Atom site", "https://a.example/", 1577934245L, "One", "https://a.example/1", 1577836800L);
        // RSS 1.0 keeps items under the RDF root, outside channel, and takes dates from the Dublin
        // Core namespace. parse turns namespace processing on for these dc: elements.
        check(parse(1, "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns=\"http://purl.org/rss/1.0/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel><title>RDF site</title><link>https://r.example/</link>"
                + "<dc:date>2020-01-02T12:04:05+0900</dc:date></channel>"
                + "<item><title>Two</title><link>https://r.example/2</link><dc:date>2020-01-01T00:00:00+0000</dc:date></item></rdf:RDF>"),
            "RDF site", "https://r.example/", 1577934245L, "Two", "https://r.example/2", 1577836800L);
        // RSS 2.0 uses RFC 822 dates. GMT on the channel and +0000 on the item give the same two
        // instants as the other feeds.
        check(parse(2, "<rss version=\"2.0\"><channel><title>RSS site</title><link>https://s.example/</link>"
                + "<lastBuildDate>Thu, 02 Jan 2020 03:04:05 GMT</lastBuildDate>"
                + "<item><title>Three</title><link>https://s.example/3</link><pubDate>Wed, 01 Jan 2020 00:00:00 +0000</pubDate></item>"
                + "</channel></rss>"),
            "RSS site", "https://s.example/", 1577934245L, "Three", "https://s.example/3", 1577836800L);
    }
}
