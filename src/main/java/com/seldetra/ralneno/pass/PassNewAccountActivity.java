/*
 * Shows the screen for creating a pass account. After the same startMainIfMissing guard it hides
 * the keyboard, inflates the layout and routes taps on the create button to an ActionClickListener
 * built with this activity.
 */
package com.seldetra.ralneno.pass;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.bookmark.ActionClickListener;
import app.browser2.BaseActivity;
import app.util.AppUtils;

import jp.co.garlerio.android.ralneno.R;

public class PassNewAccountActivity extends BaseActivity
{
    public static final int DEFAULT_VALUE = 0;

    ////////////////////////////////////////////////////////////////////////

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When the guard reports true, the activity ends here before any layout is set.
        if (appState.startMainIfMissing()) {
            finish();
            return;
        }

        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.pass_new_account_activity);
        AppUtils.applySurfaceColor(this, null);

        // Action 9: create a pass account
        findViewById(R.id.create_button).setOnClickListener(new ActionClickListener(9, this));
    }
}
