package app.ui;

import androidx.customview.widget.ViewDragHelper;

/**
 * Drag state of a dragged view: 0 idle, 1 dragging, 2 settling.
 */
public final class DragState {
    public final ViewDragHelper.Callback callback;
    public int state;

    public DragState(ViewDragHelper.Callback callback) {
        this.callback = callback;
    }

    /**
     * Sets the state; the callback hears only real changes.
     */
    public final void setState(int state) {
        if (this.state != state) {
            this.state = state;
            this.callback.onViewDragStateChanged(state);
        }
    }
}
