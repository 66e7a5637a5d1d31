/*
 * Holds the single per-thread date format cache, with each thread's map held softly.
 */
package util.date;

public abstract class DateFormatHolder {
    public static final SoftMapThreadLocal dateFormatCache = new SoftMapThreadLocal(0);
}
