/*
 * Checks HttpDateParser.parseDate against lists of formats. RFC 1123 and ISO inputs must yield the
 * same instant, a two-digit year must resolve to a fixed value, and unparseable text must throw
 * DateParseException.
 */
package util.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpDateParserTest {
    static final String[] FORMATS = {"EEE, dd MMM yyyy HH:mm:ss zzz", "yyyy-MM-dd'T'HH:mm:ssZZ", "EEE, dd MMM yyyy HH:mm:ss Z"};

    @Test
    public void parsesRfc1123AndIsoDatesInGmt() throws Exception {
        assertEquals(784111777000L, HttpDateParser.parseDate("Sun, 06 Nov 1994 08:49:37 GMT", FORMATS).getTime());
        assertEquals(784111777000L, HttpDateParser.parseDate("'1994-11-06T17:49:37+0900'", FORMATS).getTime());
    }

    @Test
    public void twoDigitYearsFallAfter2000AndBadValuesThrow() throws Exception {
        // The expected millisecond value fixes how the "yy" pattern resolves the year 99.
        assertEquals(4097926800000L, HttpDateParser.parseDate("Mon, 09 Nov 99 17:00:00 GMT", new String[] {"EEE, dd MMM yy HH:mm:ss zzz"}).getTime());
        try {
            HttpDateParser.parseDate("yesterday", FORMATS);
            fail();
        } catch (DateParseException expected) {
        }
    }
}
