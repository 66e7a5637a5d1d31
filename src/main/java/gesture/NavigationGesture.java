/*
 * Shared base for the back, forward and tab-switching gestures. Subclasses pass a threshold and a
 * mode, and the mode picks the action in onStart and the icon in reset. Mode 0 goes back, 1 goes
 * forward, 2 activates the next tab in the current group, and any other mode activates the
 * previous one.
 */
package gesture;

import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;

import jp.co.garlerio.android.ralneno.R;

import app.chrome.OverlayHost;

public abstract class NavigationGesture extends GestureRecognizer {
    public NavigationGesture(OverlayHost paramOverlayHost, float paramFloat, int mode) {
        super(paramOverlayHost, paramFloat, 1000L);
        this.variant = mode;
    }

    @Override
    public final void onStart() {
        switch (this.variant) {
            case 2: {
                TabManager manager = TabManager.instance;
                TabGroup group = manager.currentGroup;
                Tab current = manager.getActiveTab();
                // The neighbour is found from the active tab's position in group.tabs. If the
                // active tab is not in that list nothing is activated, and a null from getTabAt
                // also leaves the current tab in place.
                int indexOf = group.tabs.indexOf(current);
                Tab nexter;
                if (indexOf < 0) {
                    nexter = null;
                } else {
                    indexOf++;
                    nexter = group.getTabAt(indexOf);
                }
                if (nexter != null) {
                    nexter.activate();
                }
                return;
            }
            default: {
                TabManager manager = TabManager.instance;
                TabGroup group = manager.currentGroup;
                Tab current = manager.getActiveTab();
                int indexOf = group.tabs.indexOf(current);
                Tab prevent;
                if (indexOf < 0) {
                    prevent = null;
                } else {
                    indexOf--;
                    prevent = group.getTabAt(indexOf);
                }
                if (prevent != null) {
                    prevent.activate();
                }
                return;
            }
            case 0:
                TabManager.instance.getActiveTab().goBack();
                return;
            case 1:
                TabManager.instance.getActiveTab().goForward();
                return;
        }
    }

    @Override
    public final void reset() {
        int i;
        switch (this.variant) {
            default:
                i = R.drawable.ic_gesture_prevtab_180dp;
                break;
            case 2:
                i = R.drawable.ic_gesture_nexttab_180dp;
                break;
            case 1:
                i = R.drawable.ic_gesture_forward_180dp;
                break;
            case 0:
                i = R.drawable.ic_gesture_back_180dp;
                break;
        }
        // The chosen drawable goes to the owner's setGestureIcon. Modes other than 0, 1 and 2 get
        // the previous-tab icon.
        this.owner.setGestureIcon(i);
    }

    public final int variant;
}
