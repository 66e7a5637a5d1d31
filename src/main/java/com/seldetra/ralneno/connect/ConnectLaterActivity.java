/*
 * Builds a dialog that shows the current page title, lists web applications through the shared
 * ConnectManager, and wires OK and cancel buttons plus a quiet-mode toggle. onCreate builds
 * nothing when startMainIfMissing() returns true. Otherwise the loader fills the list once and is
 * then registered with the manager. The dialog width is fitted after the layout is set and again
 * on every configuration change.
 */
package com.seldetra.ralneno.connect;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.browser2.BaseActivity;
import app.browser2.AppSettings;

import jp.co.garlerio.android.ralneno.R;

/**
 * ConnectLater時に呼び出されるダイアログ
 */
public class ConnectLaterActivity extends BaseActivity {
    /**
     * Shared by onCreate and onConfigurationChanged; it needs the layout already set, because
     * dialog_layout is looked up by id.
     */
    private void applyDialogInsets() {
        ConnectManager.fitDialogWidth(findViewById(R.id.dialog_layout));
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyDialogInsets();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this returns true the activity only finishes, so no layout is set and none of the
        // views below are looked up.
        if (appState.startMainIfMissing()) {
            finish();
        } else {
            // 保存するタブを取得
            final String id = ConnectManager.getPageTitle();

            // ダイアログを適用
            setContentView(R.layout.connect_later_activity);

            // UI OBJECTの割り当て
            final LinearLayout baseView = (LinearLayout) findViewById(R.id.web_apps_layout);
            final ToggleButton quietlyToggle = (ToggleButton) findViewById(R.id.quietly_toggle);
            // Starts from the saved connectLaterQuietly setting; the toggle itself is handed to
            // LaterOkClickListener along with the title.
            quietlyToggle.setChecked(AppSettings.instance.connectLaterQuietly.get());

            // Titleを設定
            final TextView titleText = (TextView) findViewById(R.id.title_text);
            titleText.setText(id);

            // WebApplicationsを読み込む
            final View okButton = findViewById(R.id.ok_button);
            final ConnectManager manager = ConnectManager.getInstance();
            final LaterSelectionListener selectionListener = new LaterSelectionListener(this, okButton);
            final Runnable loader = new LaterWebAppsLoader(manager, baseView, selectionListener);
            // Run once now so the list is filled before the dialog shows, then registered with the
            // manager as a listener.
            loader.run();
            manager.addListener(loader);

            // OK Button Functions
            okButton.setOnClickListener(new LaterOkClickListener(this, quietlyToggle, id));

            // Cancel Button Functions
            findViewById(R.id.cancel_button).setOnClickListener(new LaterCancelClickListener(this));

            applyDialogInsets();
        }
    }
}
