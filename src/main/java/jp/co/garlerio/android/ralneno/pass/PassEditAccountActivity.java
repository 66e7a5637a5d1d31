/*
 * Shows the logged-in account's username, with a change button and a delete-account link, each
 * handled by a listener class that receives this activity. In restricted mode the screen closes
 * before any layout is set.
 */
package jp.co.garlerio.android.ralneno.pass;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.R;
import passclient.api.account.session.PassAccount;

public class PassEditAccountActivity extends BaseActivity {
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

        setContentView(R.layout.pass_edit_account_activity);

        TextView usernameText = (TextView) findViewById(R.id.username_text);
        // The username is read once here from the shared PassAccount singleton and substituted
        // into the username_is_ format string.
        usernameText.setText(AppHelper.getContext().getString(R.string.username_is_, PassAccount.getInstance().username));

        findViewById(R.id.change_button).setOnClickListener(new ChangeButtonClickListener(this));
        findViewById(R.id.delete_account_text).setOnClickListener(new DeleteAccountClickListener(this));
    }
}
