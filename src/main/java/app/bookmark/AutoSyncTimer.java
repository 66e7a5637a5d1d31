package app.bookmark;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.account.PassAccountState;
import app.browser2.AppSettings;
import app.util.AppInfo;
import app.util.BooleanPreference;
import app.util.IntPreference;
import app.util.SharedInstances;
import app.util.ViewUtils;
import app.widget.AppUiHelper;

/**
 * Runs an AutoSyncTrigger when it is due, while logged in with sync and auto sync on (and on
 * Wi-Fi when PASS_AUTO_SYNC_WHEN_WIFI asks for it); otherwise it waits another interval. The
 * trigger starts it again when its sync ends.
 */
public final class AutoSyncTimer implements Runnable {
    // The sources give no interval (SyncTask3 only skips an auto sync within 20 s of the last
    // sync): ten minutes, chosen here.
    public static final long INTERVAL = 10 * 60 * 1000L;

    public final void start() {
        ViewUtils.removeCallbacks(this);
        ViewUtils.postDelayed(this, INTERVAL);
    }

    @Override
    public final void run() {
        AppUiHelper prefs = SharedInstances.instance;
        NetworkInfo network = ((ConnectivityManager) AppInfo.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (!PassAccountState.account.isLoggedIn() || !((BooleanPreference) prefs.host).get() || !((BooleanPreference) prefs.path).get()
                || ((BooleanPreference) prefs.fileName).get() && (network == null || network.getType() != ConnectivityManager.TYPE_WIFI)) {
            start();
            return;
        }
        // Counted before the sync and written at once, so that a crash during it is remembered
        // (MainActivity.showAutoSyncDialog asks at 2); AutoSyncTrigger clears it when the sync ends.
        IntPreference failed = AppSettings.instance.garlerioPassFailedCount;
        failed.preferences.edit().putInt(failed.key, failed.get() + 1).commit();
        new AutoSyncTrigger().enqueue(1);
    }
}
