package tabhost;

import android.app.Activity;

/**
 * The activity that shows the tabs, as held by TabManager. Tab code reaches the browser chrome
 * through it.
 */
public final class BrowsingTabHost {
    public final Activity activity;
    /** Set once the crash-count tip has been scheduled for this activity. */
    public boolean tipScheduled;

    public BrowsingTabHost(Activity activity) {
        this.activity = activity;
    }
}
