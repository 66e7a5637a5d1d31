/*
 * Result callback that clears the frame's gesture icon through its OverlayHost, with the behaviour
 * chosen by type. In OverlayHost.setGestureIconShown, true removes the icon with a slide-out
 * animation and false removes it at once. Type 0 passes the Boolean straight through. Type 1
 * removes the icon at once only on false. Any other type animates the removal only on true. The
 * param must be a non-null Boolean.
 */
package app.chrome;

import com.seldetra.ralneno.browsing.ContentsFrame;

import app.util.ResultCallback;

public final class ContentsFrameCallback extends ResultCallback {

    public final int type;
    public final ContentsFrame frame;

    public ContentsFrameCallback(ContentsFrame frame, int type) {
        super();
        this.type = type;
        this.frame = frame;
    }

    @Override
    public final void onResult(Object param) {
        switch (type) {
            case 0: {
                Boolean value = (Boolean) param;
                OverlayHost host = frame.viewHolder;
                host.setGestureIconShown(value.booleanValue());
                break;
            }
            case 1: {
                if (((Boolean) param).booleanValue()) break;
                OverlayHost host = frame.viewHolder;
                host.setGestureIconShown(false);
                break;
            }
            default: {
                if (((Boolean) param).booleanValue()) {
                    OverlayHost host = frame.viewHolder;
                    host.setGestureIconShown(true);
                }
            }
        }
    }
}
