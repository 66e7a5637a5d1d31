/*
 * Runnable that either refreshes the main activity's screen state or stores an orientation,
 * depending on mode. Mode 0 updates the system UI and the keep-screen-on flag, and applies value
 * only when it is 6 or 7. Other values leave the orientation as it is. Any other mode saves value
 * in the screenOrientation setting.
 */
package com.seldetra.ralneno.tab;

import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import com.seldetra.ralneno.main.MainActivity;
import app.actionable.ScreenUtils;

public final class TabBarRefresher implements Runnable {

    public final int mode;
    public final int value;
    public TabBarRefresher(int value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                NavigationManager app = WebTab.nav;
                app.mainActivity.updateSystemUi();
                MainActivity activity = app.mainActivity;
                // The screen stays awake exactly while the activity holds a custom view.
                ScreenUtils.setKeepScreenOn(activity, activity.customView != null);
                // 6 and 7 are the sensor landscape and sensor portrait orientations
                if (value == 6 || value == 7)
                    ScreenUtils.applyOrientation(app.mainActivity, value);
                return;
            default:
                AppSettings.instance.screenOrientation.set(value);
        }
    }
}
