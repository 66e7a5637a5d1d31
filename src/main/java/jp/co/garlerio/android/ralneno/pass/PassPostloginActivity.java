/*
 * Account screen for a logged-in user: it shows the username and offers logout, account editing
 * and terms, each through its own listener class. On every resume it checks the login state, and
 * if no account is logged in it notifies PassManager and closes.
 */
package jp.co.garlerio.android.ralneno.pass;

import android.os.Bundle;
import android.widget.TextView;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.R;
import passclient.api.account.session.PassAccount;

public class PassPostloginActivity extends BaseActivity {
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

        setContentView(R.layout.pass_postlogin_activity);

        TextView usernameText = (TextView) findViewById(R.id.username_text);
        usernameText.setText(AppHelper.getContext().getString(R.string.username_is_, PassAccount.getInstance().username));

        findViewById(R.id.logout_button).setOnClickListener(new LogoutClickListener(this));
        findViewById(R.id.edit_account_text).setOnClickListener(new EditAccountClickListener(this));
        findViewById(R.id.terms).setOnClickListener(new TermsClickListener(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Checked in onResume rather than onCreate, so a logout made while another screen was in
        // front is noticed when the user returns here.
        if (!PassAccount.getInstance().isLoggedIn()) {
            // 未ログインの場合
            PassManager.onLoggedOut();
            finish();
        }
    }
}
