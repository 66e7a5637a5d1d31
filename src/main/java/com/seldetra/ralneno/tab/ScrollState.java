/*
 * Holds an x and y offset with an index; the four-argument constructor does not store its second
 * argument.
 */
package com.seldetra.ralneno.tab;

public final class ScrollState {

    public int x;
    public int y;
    public int index;

    public ScrollState(int x, int unused, int y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }

    public ScrollState() {}
}
