/*
 * Ends the app process. onSuccess waits up to 60 seconds for the shared SingleLock's permit and
 * hands it back at once. onFinish calls commit on a preferences editor and then kills the process.
 * onFailure goes straight to onFinish, so a failure still ends the process.
 */
package app.dialog;

import android.os.Process;

import app.bookmark.SyncTask2;
import app.browser2.AppSettings;

import java.util.concurrent.TimeUnit;

public final class ProcessKiller extends SyncTask2 {
    public ProcessKiller() {
        super(0);
    }

    @Override
    public final void onSuccess() {
        SingleLock lock = (SingleLock)BackgroundQueues.queues.target;
        try {
            if (lock.tryAcquire(60000, TimeUnit.MILLISECONDS)) {
                lock.release();
                return;
            }
            return;
        } catch (InterruptedException e) {
            return;
        }
    }

    @Override
    public final void onFinish() {
        AppSettings.instance.preferences.edit().commit();
        Process.killProcess(Process.myPid());
    }

    @Override
    public final void onFailure(String str) {
        onFinish();
    }
}
