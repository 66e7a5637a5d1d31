/*
 * Shows a dialog layout that the back key cannot close and, once the layout is set, posts a
 * SaveQuietlyTask built with this activity without delay; creation stops early when
 * startMainIfMissing() returns true.
 */
package com.seldetra.ralneno.connect;

import android.os.Bundle;

import app.browser2.BaseActivity;
import app.util.ViewUtils;

import jp.co.garlerio.android.ralneno.R;

/**
 * ConnectSave時に呼び出されるダイアログ
 */
public class ConnectSaveQuietlyActivity extends BaseActivity {
    /**
     * No call to super, so the back key does nothing.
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
        setContentView(R.layout.connect_save_quietly_activity);

        ViewUtils.post(new SaveQuietlyTask(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
