/*
 * Shows a dialog layout that the back key cannot close and, one second after creation, posts a
 * LaterQuietlyTask built with this activity.
 */
package com.seldetra.ralneno.connect;

import android.os.Bundle;

import app.browser2.BaseActivity;
import app.util.ViewUtils;

import jp.co.garlerio.android.ralneno.R;

/**
 * ConnectLater時に呼び出されるダイアログ
 */
public class ConnectLaterQuietlyActivity extends BaseActivity {
    /**
     * Overrides without calling super, so back presses are swallowed while the dialog is up.
     */
    @Override
    public void onBackPressed() {
        // 戻るキーでは閉じない
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (appState.startMainIfMissing()) {
            finish();
            return;
        }

        // ダイアログを適用
        setContentView(R.layout.connect_later_quietly_activity);

        ViewUtils.postDelayed(new LaterQuietlyTask(this), 1000);
    }
}
