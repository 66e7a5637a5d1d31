/*
 * Point2F adds mutating, chainable arithmetic to a PointF and classifies the point as a vector
 * from the origin. Every classifier first checks the neutral zone, a circle of the given radius,
 * and answers NONE inside it or on its edge. The checks compare squared lengths, so no square root
 * is taken. The angle used by getDirectionSector and angle() grows clockwise because screen y
 * points down.
 */
package com.seldetra.common;

import android.graphics.PointF;

/**
 * PointF whose add and subtract change this point in place and return it for chaining, plus
 * helpers that classify it as a vector.
 */
public class Point2F extends PointF {
    public enum Direction { NONE, LEFT, RIGHT, UP, DOWN }
    public enum Quadrant { NONE, LEFT_UP, LEFT_DOWN, RIGHT_UP, RIGHT_DOWN }
    public enum DirectionSector { NONE, RIGHT, RIGHT_DOWN, DOWN, LEFT_DOWN, LEFT, LEFT_UP, UP, RIGHT_UP }

    public Point2F() {
    }

    public Point2F(float x, float y) {
        super(x, y);
    }

    public Point2F(PointF p) {
        super(p.x, p.y);
    }

    /**
     * Changes this point rather than making a new one, so a caller that shares the instance sees
     * the change; for example (1,2).add(3,4) leaves this point at (4,6) and returns it.
     */
    public final Point2F add(float x, float y) {
        this.x += x;
        this.y += y;
        return this;
    }

    public final Point2F add(PointF p) {
        return add(p.x, p.y);
    }

    /**
     * The test is strict, so a point exactly on the circle fails here but passes isWithin; for
     * example (3,4) with distance 5 gives 25 < 25, which is false.
     */
    public final boolean isShorterThan(float distance) {
        return (x * x + y * y) < (distance * distance);
    }

    public final boolean isWithin(float distance) {
        return (x * x + y * y) <= (distance * distance);
    }

    /** 0..2pi clockwise from +x in screen axes, as getDirectionSector measures it. */
    public final double angle() {
        final float length = length();
        // A zero-length vector takes acos(0), so angle() returns pi/2 for the origin.
        double angle = Math.acos(length == 0 ? 0 : (x / length));
        return y < 0 ? Math.PI * 2 - angle : angle;
    }

    public final Direction getDirection(float neutralZone) {
        if ((x * x + y * y) <= (neutralZone * neutralZone)) {
            return Direction.NONE;
        } else if (Math.abs(x) > Math.abs(y)) {
            return x < 0f ? Direction.LEFT : Direction.RIGHT;
        } else {
            return y < 0f ? Direction.UP : Direction.DOWN;
        }
    }

    public final Point2F subtract(float x, float y) {
        this.x -= x;
        this.y -= y;
        return this;
    }

    public final Point2F subtract(PointF p) {
        return subtract(p.x, p.y);
    }

    public final Quadrant getQuadrant(float neutralZone) {
        if ((x * x + y * y) <= (neutralZone * neutralZone)) {
            return Quadrant.NONE;
        } else if (x < 0) {
            return y < 0 ? Quadrant.LEFT_UP : Quadrant.LEFT_DOWN;
        } else {
            return y < 0 ? Quadrant.RIGHT_UP : Quadrant.RIGHT_DOWN;
        }
    }

    public final DirectionSector getDirectionSector(float neutralZone) {
        if ((x * x + y * y) <= (neutralZone * neutralZone)) {
            return DirectionSector.NONE;
        } else {
            final float length = length();
            double angle = Math.acos(length == 0 ? 0 : (x / length));
            if (y < 0) {
                angle = Math.PI * 2 - angle;
            }
            // Each sector is pi/4 wide and centred on its direction, so RIGHT covers both ends of
            // the 0..2pi range. For example, (1,1) gives acos(1/sqrt2) = pi/4, which falls between
            // pi/8 and 3pi/8 and so returns RIGHT_DOWN.
            if(angle < Math.PI / 8) {
                return DirectionSector.RIGHT;
            } else if(angle < Math.PI * 3 / 8) {
                return DirectionSector.RIGHT_DOWN;
            } else if(angle < Math.PI * 5 / 8) {
                return DirectionSector.DOWN;
            } else if(angle < Math.PI * 7 / 8) {
                return DirectionSector.LEFT_DOWN;
            } else if(angle < Math.PI * 9 / 8) {
                return DirectionSector.LEFT;
            } else if(angle < Math.PI * 11 / 8) {
                return DirectionSector.LEFT_UP;
            } else if(angle < Math.PI * 13 / 8) {
                return DirectionSector.UP;
            } else if(angle < Math.PI * 15 / 8) {
                return DirectionSector.RIGHT_UP;
            } else {
                return DirectionSector.RIGHT;
            }
        }
    }
}
