/*
 * Holds the activity's optional top bar view. removeBar detaches the bar from the content view and
 * clears the field; when no bar is set it returns false, so a second call also returns false.
 */
package app.dialog;

import android.widget.LinearLayout;

import com.seldetra.ralneno.main.MainActivity;

public final class TopBarController {
    public LinearLayout bar;
    public final MainActivity activity;

    public TopBarController(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final boolean removeBar() {
        if (this.bar == null) {
            return false;
        }
        this.activity.getContentView().removeView(this.bar);
        this.bar = null;
        return true;
    }
}
