package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that scrolls itself while a drag nears its edges (app.scroll.FlingTask). hoverRunnable is
 * the pending update of the hovered row, which TaskRunner kind 21 runs.
 */
public class ScrollListView extends ListView {
    public Runnable hoverRunnable;

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
