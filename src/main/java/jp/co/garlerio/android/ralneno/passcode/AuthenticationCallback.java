package jp.co.garlerio.android.ralneno.passcode;

import android.widget.EditText;

import app.util.AppInfo;
import app.util.MainThreadCallback;
import jp.co.garlerio.android.ralneno.R;

/**
 * Takes whether the entered passcode was accepted: an accepted one is cleared from the field and
 * the feature list is shown again with what it unlocked; a refused one is reported.
 */
final class AuthenticationCallback extends MainThreadCallback {
    final PasscodeActivity activity;
    final EditText passcodeEdit;

    AuthenticationCallback(PasscodeActivity activity, EditText passcodeEdit) {
        this.activity = activity;
        this.passcodeEdit = passcodeEdit;
    }

    @Override
    public void handle(Object result) {
        if ((Boolean) result) {
            passcodeEdit.setText("");
            activity.showFeatures();
        } else {
            AppInfo.showToast(R.string.failed, false);
        }
    }
}
