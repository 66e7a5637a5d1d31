package app.rss;

import org.xmlpull.v1.XmlPullParser;

import app.feed.FeedParser;
import app.json.JsonObject;
import app.net.HttpRequest;
import app.util.HttpResponse;
import app.util.ViewUtils;

/**
 * Fetches a feed and parses it by its root element: feed is Atom, rdf:RDF is RSS 1.0, rss is
 * RSS 2.0.
 */
public abstract class FeedFetcher {

    /**
     * GETs url with userAgent and returns the parsed feed ({title, url, updatetime, entries}), or
     * null when the request fails, the root is no known feed, or the feed lacks title or url.
     */
    public static JsonObject fetchFeed(String url, String userAgent) {
        HttpResponse response = ViewUtils.execute(new HttpRequest(url, 0, (byte) 0), userAgent);
        XmlPullParser parser = response.getParser();
        if (parser == null) {
            return null;
        }
        try {
            // FeedParser matches local names (date in dc:date), so namespaces are processed.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            int event;
            while ((event = parser.next()) != XmlPullParser.START_TAG) {
                if (event == XmlPullParser.END_DOCUMENT) {
                    return null;
                }
            }
            String root = parser.getName();
            int format;
            if ("feed".equalsIgnoreCase(root)) {
                format = 0;
            } else if ("RDF".equalsIgnoreCase(root)) {
                format = 1;
            } else if ("rss".equalsIgnoreCase(root)) {
                format = 2;
            } else {
                return null;
            }
            return new FeedParser(format).parseFeed(parser);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                response.stream.close();
            } catch (Exception e) {
            }
        }
    }
}
