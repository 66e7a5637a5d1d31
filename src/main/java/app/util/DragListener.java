/*
 * Forwards drag events seen by a view to a BaseHttpEntity acting as drop target: entering turns
 * its highlight on, exiting turns it off, and a drop turns it off and then hands the drag's local
 * state to onDrop.
 */
package app.util;

import android.view.DragEvent;
import android.view.View;

public final class DragListener implements View.OnDragListener {
    public final BaseHttpEntity target;

    public DragListener(BaseHttpEntity target) {
        this.target = target;
    }

    @Override
    public final boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Returning true for the start event is what keeps this view receiving the later
                // events of the same drag.
                return true;
            case DragEvent.ACTION_DRAG_ENTERED: {
                target.setHighlighted(true);
                return true;
            }
            case DragEvent.ACTION_DRAG_EXITED: {
                target.setHighlighted(false);
                return true;
            }
            case DragEvent.ACTION_DROP: {
                target.setHighlighted(false);
                target.onDrop(event.getLocalState());
                return true;
            }
        }
        // Location, ended and any other actions are accepted without touching the target.
        return true;
    }
}
