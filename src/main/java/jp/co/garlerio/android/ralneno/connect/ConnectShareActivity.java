/*
 * Dialog for sharing text about the current tab through connect apps, with a count of characters
 * left. The text watcher, link toggle listener and apps listener all get this activity and can use
 * its view fields and updateCount. updateCount derives the count display and the OK button state
 * from the limit ConnectManager gives for the link toggle state, and from the edited flag. The
 * text starts as the tab title with the cursor at the end.
 */
package jp.co.garlerio.android.ralneno.connect;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.R;
import jp.co.garlerio.android.ralneno.tab.TabManager;

public class ConnectShareActivity extends BaseActivity {

    TextView countText;
    EditText textEdit;
    ToggleButton linkToggle;
    View okButton;

    /**
     * Starts false, so OK stays disabled even within the limit until something sets this to true.
     */
    boolean edited = false;

    // 残り文字数の表示と OK ボタンの有効状態を更新
    void updateCount() {
        // The limit depends on whether the link is included; a result of zero or less means no
        // limit, so the count is hidden and any length is accepted.
        int maxLength = ConnectManager.getInstance().getMaxTextLength(linkToggle.isChecked());
        Object[] args = {maxLength, linkToggle.isChecked()};
        boolean withinLimit;
        if (maxLength > 0) {
            countText.setVisibility(View.VISIBLE);
            // Example: limit 140 and 150 characters give -10, which shows in the over-limit colour
            // and disables OK.
            int remaining = maxLength - textEdit.length();
            withinLimit = remaining >= 0;
            countText.setText(String.valueOf(remaining));
            countText.setTextColor(withinLimit ? -10311710 : -65536);
        } else {
            countText.setVisibility(View.GONE);
            withinLimit = true;
        }
        // Both conditions are needed: an unedited text within the limit still leaves OK disabled.
        okButton.setEnabled(edited && withinLimit);
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }
    private void updateLayout() {
        ConnectManager.adjustLayout(findViewById(R.id.dialog_layout));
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


        setContentView(R.layout.connect_share_activity);

        // Web Apps, Local Apps リスト
        final LinearLayout layout = (LinearLayout)findViewById(R.id.web_apps_layout);

        countText = (TextView)findViewById(R.id.count_text);

        textEdit = (EditText)findViewById(R.id.text_edit);
        // The watcher is attached before any text is set; the initial setText later triggers it
        // once every field is assigned.
        textEdit.addTextChangedListener(new ShareTextWatcher(this));

        linkToggle = (ToggleButton)findViewById(R.id.link_toggle);
        linkToggle.setOnCheckedChangeListener(new LinkToggleListener(this));

        okButton = findViewById(R.id.ok_button);

        ConnectManager connectManager = ConnectManager.getInstance();
        connectManager.setupShareApps(layout, new ShareAppsListener(this));

        okButton.setOnClickListener(new ShareOkClickListener(this));
        findViewById(R.id.cancel_button).setOnClickListener(new ShareCancelClickListener(this));

        // 初期化
        textEdit.setText(TabManager.getInstance().getCurrentTab().getTitle());
        textEdit.setSelection(textEdit.length());

        updateLayout();
    }


}
