/*
 * Login screen paired with PassPostloginActivity: this one forwards to the account screen once an
 * account is logged in, and the account screen closes itself once logged out. Its listeners are
 * given the input field views themselves, not a copy of their text taken at creation. In
 * restricted mode it closes before any layout is set.
 */
package jp.co.garlerio.android.ralneno.pass;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.R;
import passclient.api.account.session.PassAccount;

public class PassPreloginActivity extends BaseActivity {
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 制限モードではアカウント設定を表示しない
        if (AppHelper.isRestricted()) {
            finish();
            return;
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.pass_prelogin_activity);

        TextView usernameEdit = (TextView) findViewById(R.id.username_edit);
        TextView passwordEdit = (TextView) findViewById(R.id.password_edit);
        // The login listener gets both fields, and the forgot-password listener gets only the
        // username field.
        findViewById(R.id.login_button).setOnClickListener(new LoginClickListener(this, usernameEdit, passwordEdit));
        findViewById(R.id.new_account_text).setOnClickListener(new NewAccountClickListener(this));
        findViewById(R.id.forgot_password_text).setOnClickListener(new ForgotPasswordClickListener(this, usernameEdit));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so the account screen replaces this one once an account is
        // logged in.
        if (PassAccount.getInstance().isLoggedIn()) {
            // ログイン済の場合
            startActivity(new Intent(this, PassPostloginActivity.class));
            // Finishing removes the login screen from the back stack, so Back from the account
            // screen does not return to a login form for an account already logged in.
            finish();
        }
    }
}
