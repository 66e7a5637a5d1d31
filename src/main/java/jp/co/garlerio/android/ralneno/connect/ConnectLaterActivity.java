/*
 * Dialog for sending the current tab to a connect target for later, showing the tab title, an app
 * list filled by ConnectManager, and a quietly toggle loaded from PassSettings. LaterAppsListener
 * receives the OK button, and LaterOkClickListener receives the toggle and the title, so the
 * choice is read when OK is pressed. ConnectManager sizes the dialog at creation and again after
 * each configuration change.
 */
package jp.co.garlerio.android.ralneno.connect;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.R;
import jp.co.garlerio.android.ralneno.PreferenceKey;
import jp.co.garlerio.android.ralneno.tab.TabManager;
import sdk.pass.connect.PassSettings;

public class ConnectLaterActivity extends BaseActivity {
    /* (非 Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the dialog layout for the new screen configuration on the views already in
        // place.
        updateDialogLayout();
    }
    private void updateDialogLayout() {
        ConnectManager.adjustLayout(findViewById(R.id.dialog_layout));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppHelper.isExiting()) {
            finish();
            return;
        }

        // タイトル
        final String title = TabManager.getInstance().getCurrentTab().getTitle();


        setContentView(R.layout.connect_later_activity);

        // Web Apps, Local Apps リスト
        final LinearLayout layout = (LinearLayout)findViewById(R.id.web_apps_layout);

        // Quietly トグル
        final ToggleButton quietlyToggle = (ToggleButton)findViewById(R.id.quietly_toggle);
        // Falls back to unchecked when no value has been stored for this key.
        quietlyToggle.setChecked(PassSettings.getBoolean(PreferenceKey.PASS_CONNECT_LATER_QUIETLY, false));

        // タイトル
        ((TextView)findViewById(R.id.title_text)).setText(title);

        // OK とキャンセルボタン
        final View okButton = findViewById(R.id.ok_button);
        ConnectManager connectManager = ConnectManager.getInstance();
        connectManager.setupLaterApps(layout, new LaterAppsListener(this, okButton));
        okButton.setOnClickListener(new LaterOkClickListener(this, quietlyToggle, title));

        findViewById(R.id.cancel_button).setOnClickListener(new LaterCancelClickListener(this));

        // Runs last because it looks up dialog_layout, which exists only after setContentView.
        updateDialogLayout();
    }


}
