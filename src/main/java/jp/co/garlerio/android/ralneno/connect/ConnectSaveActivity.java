/*
 * Dialog for saving the current page to a connect app under an editable title. The title field and
 * OK button are shared by three listeners: SaveTitleWatcher and SaveAppsListener both get the OK
 * button and the field, and SaveOkClickListener reads the field and the quietly toggle when
 * pressed. All listeners are attached before the default title from ConnectManager is written into
 * the field. The layout is refreshed at creation and after each configuration change.
 */
package jp.co.garlerio.android.ralneno.connect;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.AppUtils;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.PreferenceKey;
import jp.co.garlerio.android.ralneno.R;
import sdk.pass.connect.PassSettings;

public class ConnectSaveActivity extends BaseActivity {

    boolean dirty = false;

    /* (非 Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }
    private void updateLayout() {
        // Tablets and large screens show the strap image, and other devices hide it; because this
        // is rerun on each configuration change, the choice follows the current screen.
        boolean isPortraitSoftKey = AppUtils.isTablet() || AppUtils.isLargeScreen();
        findViewById(R.id.strap_image).setVisibility(isPortraitSoftKey ? View.VISIBLE : View.GONE);
        ConnectManager.adjustLayout(findViewById(R.id.middle_layout));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppHelper.isExiting()) {
            finish();
            return;
        }

        // キーボードを表示
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        setContentView(R.layout.connect_save_activity);

        // Web Apps, Local Apps リスト
        final LinearLayout layout = (LinearLayout)findViewById(R.id.web_apps_layout);

        // Quietly トグル
        final ToggleButton quietlyToggle = (ToggleButton)findViewById(R.id.quietly_toggle);
        // Unchecked unless a value was stored for the save-quietly key.
        quietlyToggle.setChecked(PassSettings.getBoolean(PreferenceKey.PASS_CONNECT_SAVE_QUIETLY, false));

        // OK とキャンセルボタン
        final EditText editText = (EditText)findViewById(R.id.title_edit);
        final View okButton = findViewById(R.id.ok_button);
        // The watcher is attached before the default title is set below, so writing that title
        // passes through it like a user edit.
        editText.addTextChangedListener(new SaveTitleWatcher(this, okButton, editText));
        ConnectManager.getInstance().setupSaveApps(layout, new SaveAppsListener(this, okButton, editText));
        okButton.setOnClickListener(new SaveOkClickListener(this, editText, quietlyToggle));

        findViewById(R.id.cancel_button).setOnClickListener(new SaveCancelClickListener(this));


        ConnectManager connectManager = ConnectManager.getInstance();
        String title = connectManager.getDefaultSaveTitle();
        // The field is filled only after every listener exists, so listeners that react to the
        // text see it.
        editText.setText(title);
        // Places the cursor after the last character; for a 10-character title the selection is at
        // 10.
        editText.setSelection(editText.length());


        updateLayout();
    }


}
