package app.scroll;

import app.widget.ScrollListView;

/**
 * State of an edge auto-scroll of a list; TaskRunner kinds above 28 are its animation steps.
 */
public final class FlingTask {
    public final ScrollListView target;
    public final ScrollListView listView;
    public final Scroller scroller = new Scroller();
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    public FlingTask(ScrollListView listView) {
        this.target = listView;
        this.listView = listView;
    }

    /** True while there is a speed and the list can still scroll that way. */
    public final boolean shouldAnimate() {
        int direction = (int) Math.signum(scroller.targetVelocity);
        return direction != 0 && listView.canScrollList(direction);
    }
}
