/*
 * Turns an RSS or Atom XML stream into a JSON object with title, url, updatetime and an entries
 * array, reading events one at a time from a pull parser. The format field decides which tag names
 * mark items, update times and links. currentEntry holds the item being filled between its start
 * and end tags, so one instance can parse only one stream at a time.
 */
package app.feed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.json.JsonArray;
import app.json.JsonObject;
import app.util.ViewUtils;
import util.date.DateParseException;
import util.date.HttpDateParser;

public final class FeedParser

{
	
    /**
     * Date patterns handed to HttpDateParser for update tags; a date that matches none of them
     * leaves updatetime unset.
     */
    public static final String[] DATE_FORMATS = {"EEE, dd MMM yyyy HH:mm:ss zzz", "yyyy-MM-dd'T'HH:mm:ssZZ", "EEE, dd MMM yyyy HH:mm:ss Z"};
    public final int format;
    public JsonObject currentEntry;

    /**
     * Format 0 uses Atom names (entry, updated, link href). Format 1 and any other value use item;
     * 1 reads only date, while the others also accept lastbuilddate and pubdate.
     */
    public FeedParser(int format)
    {
		this.format = format;
	}

    public final boolean isItemTag(String tag)
    {
		switch (format)
		{
			case 0:
				return "entry".equals(tag);

			case 1:
				return "item".equals(tag);

			default:
				return  "item".equals(tag);
		}
	}

    public final boolean isUpdateTag(String tag)
    {
		switch (format)
		{
			case 0:
				return "updated".equals(tag);

			case 1:
				return "date".equals(tag);

			default:
				return "date".equals(tag) || "lastbuilddate".equals(tag) || "pubdate".equals(tag);
		}
	}

    /**
     * In format 0 the link is read from attributes and the parser stays on the start tag; other
     * formats read the element text, which moves the parser to its end tag.
     */
    public String readLink(XmlPullParser parser) throws IOException, XmlPullParserException
    {
		switch (format)
		{
			case 0:
			{
				// only alternate links with an http(s) href are used
				String str = parser.getAttributeValue(null, "rel");

				if ((TextUtils.isEmpty(str)) || ("alternate".equals(str)))
				{
					str = parser.getAttributeValue(null, "href");
					if ((str != null) && ((str.startsWith("http://")) || (str.startsWith("https://"))))
						return str;
				}

				return null;	
			}	
			default:
				return parser.nextText();
		}
	}

    public final JsonObject parseFeed(XmlPullParser parser)
		throws IOException, XmlPullParserException
    {
		JsonObject feed = new JsonObject();
		
		for (;;)
		{
			// Event codes follow XmlPullParser: 1 is END_DOCUMENT, 2 START_TAG, 3 END_TAG; text
			// events reach the else branch and fail the 3 check.
			int i = parser.next();
	
			if (i == 1)
				break;

			// Lower-casing lets lastBuildDate and pubDate match the lower-case checks; text events
			// have a null name.
			String name = lowerCase(parser.getName());

			if (i == 2)
			{
				Object obj;

				// Until an item starts, tags describe the channel itself; inside an item they fill
				// currentEntry.
				if (currentEntry == null)
				{
					if ("title".equals(name))
					{
						obj = parser.nextText();
						if (!TextUtils.isEmpty((CharSequence)obj))
							feed.putString("title", ((String)obj).trim());
					}
					else if ("link".equals(name))
					{
						obj = readLink(parser);
						if (!TextUtils.isEmpty((CharSequence)obj))
							feed.putString("url", (String)obj);
					}
					else
					{
						if (isUpdateTag(name))
						{
							long l = 0L;

							try
							{
								// Converts milliseconds to seconds, e.g. 1700000000500 ms becomes
								// 1700000000; a failed parse keeps 0, which counts as absent.
								l = HttpDateParser.parseDate(parser.nextText(), DATE_FORMATS).getTime() / 1000L;

							}
							catch (DateParseException ignored)
							{
							}

							if (l != 0L)
								feed.putNumber("updatetime", l);

						}
						else if (isItemTag(name))
						{				
							currentEntry = new JsonObject();
						}

					}

				}
				else if ("title".equals(name))
				{
					obj = parser.nextText();
					if (!TextUtils.isEmpty((CharSequence)obj))
						currentEntry.putString("title", ((String)obj).trim());
				}
				else if ("link".equals(name))
				{
					obj = readLink(parser);
					if (!TextUtils.isEmpty((CharSequence)obj))
						currentEntry.putString("url", (String)obj);
				}
				else
				{
					if (isUpdateTag(name))
					{
						obj = parser.nextText();
						long l = 0L;
						try
						{
							l = HttpDateParser.parseDate((String)obj, DATE_FORMATS).getTime() / 1000L;
						}
						catch (DateParseException ignored)
						{
						}
						if (l != 0L)
							currentEntry.putNumber("updatetime", l);
					}
				}
				
			}
			else
			{
				// On an item's end tag the entry is kept or dropped and currentEntry is cleared,
				// so later tags go to the channel again.
				if ((i == 3) && (isItemTag(name)) && (currentEntry != null))
				{
					String title = ViewUtils.getString(currentEntry, "title", null);
					String url = ViewUtils.getString(currentEntry, "url", null);

					// only entries with both a title and a url are kept
					if ((!TextUtils.isEmpty(title)) && (!TextUtils.isEmpty(url)))
					{
						JsonArray entries = ViewUtils.getArray(feed, "entries");

						if (entries == null)
						{
							entries = new JsonArray();
							feed.put("entries", entries);
						}
	
						entries.add(currentEntry);

					}

					currentEntry = null;
				}
			}	
		}
		
		// A feed without its own title and link gives null, even when it has entries.
		String title = ViewUtils.getString(feed, "title", null);
		String url = ViewUtils.getString(feed, "url", null);

		if (TextUtils.isEmpty(title))
			return null;

		if (TextUtils.isEmpty(url))
			return null;

		return feed;

	}

	/**
	 * Lower-case tag name; null stays null.
	 */
	private static String lowerCase(String name)
	{
		// Locale.ROOT keeps tag matching independent of the device language, e.g. a Turkish locale
		// would lower-case "TITLE" with a dotless i.
		return name == null ? null : name.toLowerCase(Locale.ROOT);
	}

}
