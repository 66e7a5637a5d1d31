/*
 * A ResultCallback that calls refresh(enabled) on each ToolbarButtonItem it receives, such as each
 * item FloatingBar.applyAll passes it.
 */
package app.chrome;

import app.actionable.ToolbarButtonItem;
import app.util.ResultCallback;

public final class ToggleAction extends ResultCallback {

    public final boolean enabled;

    public ToggleAction(boolean enabled) {
        super();
        this.enabled = enabled;
    }

    @Override
    public final void onResult(final Object item) {
        ((ToolbarButtonItem) item).refresh(enabled);
    }
}
