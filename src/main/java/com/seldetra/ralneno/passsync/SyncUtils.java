/*
 * Entry points that start password sync: full sync runs on a shared worker executor, other syncs
 * go to the primary or secondary sync queue, and merging and validation run in native code.
 */
package com.seldetra.ralneno.passsync;

import com.seldetra.common.CommonSettings;
import app.util.WorkerExecutor;
import com.seldetra.common.auth.AuthManager;
import com.seldetra.ralneno.AppCore;
import com.seldetra.ralneno.settings.SettingsActivity;
import com.seldetra.ralneno.settings.SettingsPage;

public class SyncUtils {

    static {
        // Runs once when the class initializes, binding the native methods declared below.
        System.loadLibrary("syncbookmark");
    }

    protected static final AppCore syncRef = AppCore.INSTANCE;

    public static void runSyncTask() {
        WorkerExecutor.executor.execute(new SyncAllRunnable());
    }

    public static void executeSync(Runnable onEnd) {
        new SyncTask(onEnd).executeOn(SyncQueue.PRIMARY);
    }

    public static void executeAsync(Runnable onEnd) {
        new AsyncSyncTask(onEnd).executeOn(SyncQueue.SECONDARY);
    }

    public static void runManualSync(Runnable onEnd) {
        // Signed-out users get the login screen, and signed-in users with sync turned off get the
        // sync settings page; either way no task is queued and onEnd is not run.
        if (!AuthManager.getInstance().isSignedIn()) {
            SettingsActivity.showLogin();
            return;
        } else if (!CommonSettings.getInstance().syncSetting.get()) {
            SettingsActivity.open(SettingsPage.PASS_SYNC);
            return;
        }

        new ManualSyncTask(SyncTrigger.MANUAL_SYNC, onEnd).executeOn(SyncQueue.PRIMARY);
    }

    public static native String nativeMerge(final String localStr, final String remoteStr, final String syncedStr);

    public static native int nativeValidate(final String localStr);
}
