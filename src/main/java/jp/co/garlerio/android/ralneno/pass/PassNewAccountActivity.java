/*
 * Collects details for a new account. The two static helpers each start a background task with
 * SyncPolicy.ALWAYS: one only creates the account, the other creates it and then logs in. In
 * restricted mode the screen closes before its layout is set.
 */
package jp.co.garlerio.android.ralneno.pass;

import android.os.Bundle;
import android.view.WindowManager;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.R;
import jp.co.garlerio.android.ralneno.SyncPolicy;

public class PassNewAccountActivity extends BaseActivity {
    /**
     * アカウント作成を要求する
     */
    static void requestCreateAccount(PassNewAccountActivity activity, String username, String password, String mailAddress) {
        new CreateAccountTask(activity, username, password, mailAddress).execute(SyncPolicy.ALWAYS);
    }

    /**
     * アカウント作成を要求し、同じ資格情報でログインする
     */
    static void requestCreateAccountWithLogin(PassNewAccountActivity activity, String username, String password, String mailAddress) {
        // The username and password are passed twice, once as the new account's details and once
        // as login credentials, so the login uses exactly what was registered.
        new CreateAccountLoginTask(activity, username, password, mailAddress, username, password).execute(SyncPolicy.ALWAYS);
    }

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

        setContentView(R.layout.pass_new_account_activity);

        // The create button's listener receives this activity, which is the type both static
        // helpers require.
        findViewById(R.id.create_button).setOnClickListener(new CreateButtonClickListener(this));
    }
}
