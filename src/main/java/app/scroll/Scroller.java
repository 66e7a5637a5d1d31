package app.scroll;

/**
 * Speed curve of an edge auto-scroll: it ramps up from startTime and, once stopTime is set, ramps
 * down over rampDownDuration from stopValue. Times are animation-clock milliseconds.
 */
public final class Scroller {
    public long startTime = Long.MIN_VALUE;
    public long stopTime = -1L;
    public long lastTime;
    public float stopValue;
    public int rampUpDuration = 500;
    public int rampDownDuration = 500;
    /** Scroll speed in pixels per millisecond; the sign is the direction. */
    public float targetVelocity;

    /**
     * Share of the target speed at time: 0 to 0.5 while ramping up, then up to 1 while ramping
     * down.
     */
    public final float getValueAt(long time) {
        if (time < startTime) return 0.0F;
        if (stopTime < 0L || time < stopTime) {
            return 0.5F * Math.min(1.0F, (time - startTime) / (float) rampUpDuration);
        }
        return (1.0F - stopValue) + stopValue * Math.min(1.0F, (time - stopTime) / (float) rampDownDuration);
    }
}
