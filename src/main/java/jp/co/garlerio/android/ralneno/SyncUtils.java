/*
 * SyncUtils gives static entry points that start the sync tasks, each with its own SyncType or
 * callback and a SyncPolicy. Loading the class also loads the native "bookmark" library, which
 * backs nativeValidate and nativeMerge. Automatic sync runs only when licensing and the sync
 * preferences allow it. A manual sync sends the user to a license dialog or to the settings screen
 * when it cannot run.
 */
package jp.co.garlerio.android.ralneno;

import android.net.wifi.WifiManager;

import app.common.prefs.PrefKeys;
import app.common.prefs.PreferenceHelper;
import app.common.prefs.license.LicenseManager;
import jp.co.garlerio.android.ralneno.pass.PassManager;
import jp.co.garlerio.android.ralneno.pass.PassSyncSettingsActivity;

public class SyncUtils extends SyncBase {
    static {
        // This runs once, when the class is first initialised; if the library cannot load, the
        // class fails to initialise and none of its methods can be used.
        System.loadLibrary("bookmark");
    }

    public static native int nativeValidate(String input);

    public static native String nativeMerge(String base, String db, String server);

    public static void syncIfEnabled() {
        // All four conditions must hold: licensed, sync enabled (default true), auto sync enabled
        // (default true), and either wifi-only off (default) or the wifi radio state ENABLED.
        if (LicenseManager.getInstance().isLicensed() &&
                PreferenceHelper.getBoolean(PrefKeys.PASS_SYNC_ENABLED, true) &&
                PreferenceHelper.getBoolean(PrefKeys.PASS_AUTO_SYNC_ENABLED, true) &&
                (!PreferenceHelper.getBoolean(PrefKeys.PASS_AUTO_SYNC_WHEN_WIFI, false) ||
                        PreferenceHelper.getNetworkState().getWifiState() == WifiManager.WIFI_STATE_ENABLED)) {
            final int count = AppContext.getPreferences().getInt(PreferenceKey.FENRIRPASS_FAILED_COUNT.name(), 0);
            // The counter is raised and written with a synchronous commit before the task starts.
            AppContext.getPreferences().edit().putInt(PreferenceKey.FENRIRPASS_FAILED_COUNT.name(), count + 1).commit();
            final PassAutoSyncTask sync = new PassAutoSyncTask(SyncType.AUTO_SYNC);
            sync.execute(SyncPolicy.NEVER);
        }
    }

    public static void syncNow(final Runnable callback) {
        final SyncNowTask sync = new SyncNowTask(callback);
        sync.execute(SyncPolicy.ALWAYS);
    }

    public static void syncNowOrWhenRunning(final Runnable callback, boolean always) {
        final SyncOrRunningTask sync = new SyncOrRunningTask(callback);
        // With always false this uses IF_RUNNING_TASK_EXISTS, as both bookmark activities do from
        // onResume.
        sync.execute(always ? SyncPolicy.ALWAYS : SyncPolicy.IF_RUNNING_TASK_EXISTS);
    }

    public static void manualSync(final Runnable callback) {
        // The license check comes first, so an unlicensed user sees the license dialog even when
        // sync is turned off.
        if (!LicenseManager.getInstance().isLicensed()) {
            PassManager.showLicenseDialog();
        } else if (!PreferenceHelper.getBoolean(PrefKeys.PASS_SYNC_ENABLED, true)) {
            AppContext.startActivity(PassSyncSettingsActivity.class);
        } else {
            final ManualSyncTask sync = new ManualSyncTask(SyncType.MANUAL_SYNC, callback);
            sync.execute(SyncPolicy.ALWAYS);
        }
    }
}
