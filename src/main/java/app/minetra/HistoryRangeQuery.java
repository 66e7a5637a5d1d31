/*
 * Loads rows whose timestamp falls within a range of whole local days, counted back from today.
 * Both branches build the same day boundaries with Calendar and differ only in the store and
 * column they use. Mode 0 reads closed tabs from ElementDatabase by closedTime, and any other mode
 * reads settled history items from FaviconRepo by visit_time. Results are newest first, and an
 * empty range or an SQLException gives an empty array.
 */
package app.minetra;

import android.database.Cursor;
import android.database.SQLException;

import app.util.AppUtils;
import dbutil.CursorReader;

import java.util.Calendar;
import java.util.concurrent.Callable;

public final class HistoryRangeQuery implements Callable {
    public final int mode;
    public final Object owner;
    /**
     * Sets the newest edge of the range: 0 includes today, and 1 stops at the end of yesterday.
     */
    public final int daysAgoStart;
    /**
     * Sets the oldest edge of the range: it begins at midnight daysAgoEnd minus one days before
     * today, so a value of 1 starts at today's midnight.
     */
    public final int daysAgoEnd;

    public HistoryRangeQuery(final Object owner, final int daysAgoStart, final int daysAgoEnd, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.daysAgoStart = daysAgoStart;
        this.daysAgoEnd = daysAgoEnd;
    }

    @Override
    public final Object call() {
        final int signal = this.mode;
        final int n = this.daysAgoEnd;
        final int n2 = this.daysAgoStart;
        final Object o = this.owner;
        switch (signal) {
            default: {
                final FaviconRepo repo = (FaviconRepo) o;
                HistoryItem[] array;
                // When start is not below end, the range would be empty or inverted, so no query
                // is run.
                if (n2 >= n) {
                    array = new HistoryItem[0];
                } else {
                    final char[] alphanumericUnderscoreChars = AppUtils.ALPHANUMERIC_UNDERSCORE_CHARS;
                    // midnight at the start of tomorrow
                    final Calendar instance = Calendar.getInstance();
                    // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND,
                    // and field 5 is DAY_OF_MONTH.
                    instance.set(11, 0);
                    instance.set(12, 0);
                    instance.set(13, 0);
                    instance.set(14, 0);
                    instance.add(5, 1);
                    final Calendar calendar = (Calendar) instance.clone();
                    // Example: with daysAgoStart 1 and daysAgoEnd 3, the upper bound is today's
                    // midnight and the lower bound is midnight two days before today. The query
                    // therefore covers the day before yesterday and yesterday.
                    calendar.add(5, -n2);
                    final Calendar calendar2 = (Calendar) instance.clone();
                    calendar2.add(5, -n);

                    try {
                        // BETWEEN is inclusive at both ends, so one millisecond is taken off the
                        // upper bound, leaving that midnight instant to the following day.
                        final Cursor query = repo.database.query("elements", FaviconRepo.ELEMENT_COLUMNS, "settled!=0 AND visit_time BETWEEN ? AND ?", new String[]{String.valueOf(calendar2.getTimeInMillis()), String.valueOf(calendar.getTimeInMillis() - 1L)}, null, null, "visit_time DESC");
                        final CursorReader cursorReader = new CursorReader(query);
                        array = FaviconRepo.readElements(repo, cursorReader);
                        cursorReader.close();
                    } catch (SQLException ex) {
                        array = new HistoryItem[0];
                    }
                }
                return array;
            }

            case 0: {
                final ElementDatabase database = (ElementDatabase) o;
                ClosedTab[] array2;
                // This uses the same day bounds as the other branch, applied to closedTime with no
                // settled filter.
                if (n2 >= n) {
                    array2 = new ClosedTab[0];
                } else {
                    final char[] alphanumericUnderscoreChars2 = AppUtils.ALPHANUMERIC_UNDERSCORE_CHARS;
                    final Calendar instance2 = Calendar.getInstance();
                    instance2.set(11, 0);
                    instance2.set(12, 0);
                    instance2.set(13, 0);
                    instance2.set(14, 0);
                    instance2.add(5, 1);
                    final Calendar calendar3 = (Calendar) instance2.clone();
                    calendar3.add(5, -n2);
                    final Calendar calendar4 = (Calendar) instance2.clone();
                    calendar4.add(5, -n);

                    try {
                        final Cursor query2 = database.database.query("elements", ElementDatabase.elementColumns, "closedTime BETWEEN ? AND ?", new String[]{String.valueOf(calendar4.getTimeInMillis()), String.valueOf(calendar3.getTimeInMillis() - 1L)}, null, null, "closedTime DESC");
                        final CursorReader cursorReader2 = new CursorReader(query2);
                        array2 = ElementDatabase.readElements(database, cursorReader2);
                        cursorReader2.close();
                    } catch (SQLException ex2) {
                        array2 = new ClosedTab[0];
                    }
                }
                return array2;
            }
        }
    }
}
