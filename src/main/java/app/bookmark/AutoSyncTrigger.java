/*
 * Runs a SyncTask3 in AUTO_SYNC mode whose finish and failure handlers do the same two steps: set
 * an AppSettings counter back to 0 and start autoSyncTimer again.
 */
package app.bookmark;

import app.browser2.AppSettings;

public final class AutoSyncTrigger extends SyncTask3 {
    public AutoSyncTrigger() {
        super(SyncMode.AUTO_SYNC);
    }

    @Override
    public final void onFinish() {
        AppSettings.instance.garlerioPassFailedCount.set(0);
        AppSettings.instance.autoSyncTimer.start();
    }

    @Override
    public final void onFailure(String message) {
        AppSettings.instance.garlerioPassFailedCount.set(0);
        AppSettings.instance.autoSyncTimer.start();
    }
}
