/*
 * Parses date strings against a caller-supplied list of SimpleDateFormat patterns, trying each in
 * order with US locale and GMT and returning the first success. Formats are cached per thread in
 * the softly held map from DateFormatHolder, since SimpleDateFormat instances are not safe to
 * share across threads.
 */
package util.date;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public abstract class HttpDateParser {
    public static final Date twoDigitYearStart;

    static {
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);
        // Two-digit years are read into the century starting 1 January 2000 GMT, so 94 parses as
        // 2094 and 05 as 2005.
        calendar.set(2000, 0, 1, 0, 0, 0);
        calendar.set(14, 0);
        twoDigitYearStart = calendar.getTime();
    }

    public static Date parseDate(String str, String[] strArr) throws DateParseException {
        if (str == null) {
            throw new IllegalArgumentException("dateValue is null");
        }
        // Surrounding single quotes are removed, so 'x' becomes x. A lone quote is left as it is.
        if (str.length() > 1 && str.startsWith("'") && str.endsWith("'")) {
            str = str.substring(1, str.length() - 1);
        }
        for (String str2 : strArr) {
            SoftMapThreadLocal softMapThreadLocal = DateFormatHolder.dateFormatCache;
            // The soft reference may have been cleared under memory pressure. In that case a fresh
            // map is made and stored for this thread.
            Map map = (Map) ((SoftReference) softMapThreadLocal.get()).get();
            if (map == null) {
                map = new HashMap();
                softMapThreadLocal.set(new SoftReference(map));
            }
            SimpleDateFormat simpleDateFormat = (SimpleDateFormat) map.get(str2);
            if (simpleDateFormat == null) {
                simpleDateFormat = new SimpleDateFormat(str2, Locale.US);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                map.put(str2, simpleDateFormat);
            }
            simpleDateFormat.set2DigitYearStart(twoDigitYearStart);
            try {
                // parse may succeed on only a leading part of the text, so an earlier pattern that
                // matches a prefix wins over a later exact one.
                return simpleDateFormat.parse(str);
            } catch (ParseException unused) {
                // try the next pattern
            }
        }
        // Reached when no pattern parses, including when the pattern array is empty.
        throw new DateParseException("Unable to parse the date ".concat(str));
    }
}
