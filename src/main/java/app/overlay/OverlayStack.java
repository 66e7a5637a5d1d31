package app.overlay;

import java.util.ArrayList;

/**
 * The overlays (OverlayItem) that a back press may close, in order. handled is set once one of
 * them has been closed for the current press (TaskRunner kinds 8 to 10).
 */
public final class OverlayStack {
    public final ArrayList items = new ArrayList();
    public boolean handled;
}
