/*
 * Click handler that keeps the activity and the passcode field and hands both to the static
 * PasscodeActivity.authenticate, which does the checking, on each click.
 */
package jp.co.garlerio.android.ralneno.passcode;

import android.view.View;
import android.widget.EditText;

/**
 * The authenticate button: checks the passcode typed in the field.
 */
final class AuthenticationClickListener implements View.OnClickListener {
    final PasscodeActivity activity;
    final EditText passcodeEdit;

    AuthenticationClickListener(PasscodeActivity activity, EditText passcodeEdit) {
        this.activity = activity;
        this.passcodeEdit = passcodeEdit;
    }

    @Override
    public void onClick(View view) {
        PasscodeActivity.authenticate(activity, passcodeEdit);
    }
}
