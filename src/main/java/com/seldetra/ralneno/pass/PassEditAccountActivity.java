/*
 * Builds the pass account editing screen. After a guard that may end the activity at once, it
 * hides the soft keyboard and inflates the layout. It then shows the current username and hands
 * the change-password and delete-account taps to two PassEditAccountClickListener instances that
 * share this activity and differ only in their mode number.
 */
package com.seldetra.ralneno.pass;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.account.PassAccountState;
import app.browser2.BaseActivity;
import app.pass.ui.PassEditAccountClickListener;
import app.util.AppInfo;
import app.util.AppUtils;

import jp.co.garlerio.android.ralneno.R;

public class PassEditAccountActivity extends BaseActivity
{
    public static final int DEFAULT_VALUE = 0;

    ////////////////////////////////////////////////////////////////////////

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When startMainIfMissing reports true, the activity finishes and returns before any
        // layout is set, so none of the view lookups below run.
        if (appState.startMainIfMissing()) {
            finish();
            return;
        }

        Window window = getWindow();
        // Keeps the keyboard hidden when the window first gets focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.pass_edit_account_activity);
        // The username line below reads PassAccountState.account directly, so an account must
        // already be set when this screen opens.
        AppUtils.applySurfaceColor(this, null);

        ((TextView) findViewById(R.id.username_text)).setText(AppInfo.appContext.getString(R.string.username_is_,
                PassAccountState.account.username));

        // Mode 0: change password
        View view = findViewById(R.id.change_button);
        PassEditAccountClickListener changePasswordClickListener = new PassEditAccountClickListener(this, 0);
        view.setOnClickListener(changePasswordClickListener);

        // Mode 1: delete account
        view = findViewById(R.id.delete_account_text);
        PassEditAccountClickListener deleteAccountListener = new PassEditAccountClickListener(this, 1);
        view.setOnClickListener(deleteAccountListener);
    }
}
