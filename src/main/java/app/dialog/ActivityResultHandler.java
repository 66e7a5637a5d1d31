/*
 * Handles an activity result: code -1 (RESULT_OK) stores the constant in the accepted-version
 * setting and then runs the OK task, while any other code, including a cancel, runs the cancel
 * task.
 */
package app.dialog;

import android.content.Intent;

import app.browser2.ActivityResultListener;
import app.browser2.AppSettings;

public final class ActivityResultHandler implements ActivityResultListener {
    public final MainActivityTask onOk;
    public final MainActivityTask onCancel;

    public ActivityResultHandler(MainActivityTask onOk, MainActivityTask onCancel) {
        this.onOk = onOk;
        this.onCancel = onCancel;
    }

    @Override
    public final void onResult(int i, Intent intent) {
        if (i == -1) {
            AppSettings.instance.eulaAcceptedVersion.set(3060180);
            this.onOk.run();
        } else {
            this.onCancel.run();
        }
    }
}
