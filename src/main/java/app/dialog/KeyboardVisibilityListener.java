/*
 * Tracks on-screen keyboard visibility on every global layout pass and stores it in the activity's
 * recreating flag. The activity's own check is tried first, and the listener measures the visible
 * window frame itself only when that check throws. In both paths, the system UI is updated only
 * when the keyboard changes from visible to hidden.
 */
package app.dialog;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.seldetra.ralneno.main.MainActivity;

import java.lang.reflect.InvocationTargetException;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;
    public final FrameLayout layout;

    public KeyboardVisibilityListener(MainActivity mainActivity, FrameLayout frameLayout) {
        this.activity = mainActivity;
        this.layout = frameLayout;
    }

    @Override
    public final void onGlobalLayout() {
        MainActivity activity = this.activity;
        try {
            boolean isKeyboardVisible = MainActivity.isKeyboardVisible(activity);
            // Nothing happens when the state has not changed, so repeated layout passes cost only
            // the check.
            if (activity.recreating != isKeyboardVisible) {
                activity.recreating = isKeyboardVisible;
                // A change to visible only records the flag.
                if (!isKeyboardVisible) {
                    activity.updateSystemUi();
                    return;
                }
                return;
            }
            return;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
        }

        // Fallback: treat the keyboard as shown when it covers more than 15% of the root view
        Rect rect = new Rect();
        FrameLayout frameLayout = this.layout;
        frameLayout.getWindowVisibleDisplayFrame(rect);
        int height = frameLayout.getRootView().getHeight();
        double height2 = (double) height;
        double d = (double) (height - rect.bottom);
        Double.isNaN(d);
        Double.isNaN(height2);
        if (d > 0.15d * height2) {
            if (!this.activity.recreating) {
                this.activity.recreating = true;
            }
        } else if (this.activity.recreating) {
            this.activity.recreating = false;
            this.activity.updateSystemUi();
        }
    }
}
