/*
 * Checks Point2F's in-place subtract, its angle measured clockwise from the positive x axis in
 * screen coordinates where y grows downward, and its two length tests.
 */
package com.seldetra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gesture tracker reads a stroke as PI2 - new Point2F(end).subtract(start).angle(). */
@RunWith(RobolectricTestRunner.class)
public class Point2FTest {
    @Test
    public void aStrokeIsMeasuredInPlaceFromItsStartClockwiseInScreenAxes() {
        Point2F start = new Point2F(100, 100);
        Point2F up = new Point2F(100, 40);
        // subtract changes and returns the same object, so up now holds (0, -60).
        assertTrue(up.subtract(start) == up);
        // (0, -60) points up on screen, three quarters of a turn clockwise.
        assertEquals(3 * Math.PI / 2, up.angle(), 1e-6);
        assertEquals(Math.PI / 2, new Point2F(100, 160).subtract(start).angle(), 1e-6);
        assertEquals(Math.PI, new Point2F(40, 100).subtract(start).angle(), 1e-6);
        // (3, 4) has length 5, so isWithin includes the boundary and isShorterThan excludes it.
        assertTrue(new Point2F(3, 4).isWithin(5));
        assertFalse(new Point2F(3, 4).isShorterThan(5));
    }
}
