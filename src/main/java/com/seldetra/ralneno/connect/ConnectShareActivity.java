/*
 * Builds a share dialog whose text field starts as the page title, lists share services through
 * ConnectManager, and keeps a remaining-character counter. The text watcher and the link-toggle
 * listener are given this activity. updateCount reads its fields textEdit, linkToggle, countText,
 * okButton and linkEnabled, so all of them must be assigned before updateCount runs. The loader
 * fills the list immediately and is then registered with the manager.
 */
package com.seldetra.ralneno.connect;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.browser2.BaseActivity;
import app.json.JsonArray;
import app.json.JsonObject;
import app.util.ViewUtils;

import jp.co.garlerio.android.ralneno.R;

/**
 * Connect Share時に呼び出されるダイアログ
 */
public class ConnectShareActivity extends BaseActivity {
    View okButton;

    TextView countText;

    EditText textEdit;

    ToggleButton linkToggle;

    /**
     * Starts false; updateCount enables OK only while this is true, whatever the count.
     */
    boolean linkEnabled = false;

    /**
     * Shows the remaining character count for the selected share services
     * (minus the URL length when the link is attached) and enables the OK button.
     */
    static void updateCount(final ConnectShareActivity activity) {
        final ConnectManager manager = ConnectManager.getInstance();
        final boolean checked = activity.linkToggle.isChecked();
        int urlLength = 0;
        // A limit of -1 means no enabled service has a positive limit. urlLength becomes the
        // largest surl_limit over every configured service, enabled or not, and counts only while
        // the link toggle is checked.
        int limit = -1;
        final JsonArray services = ViewUtils.getArray(manager.config, "share");
        // A missing share array skips the loop, leaving the limit at -1.
        for (int index = 0; services != null && index < services.elements.size(); index++) {
            final JsonObject service = ViewUtils.getObject(services, index);
            final String name = ViewUtils.getString(service, "name", null);
            final int serviceLimit = ViewUtils.getInt(service, "limit", -1);
            // Keeps the smallest positive limit among enabled services: enabled limits 280 and 140
            // give 140.
            if (serviceLimit > 0 && manager.isEnabled(name)) {
                if (limit > 0) {
                    limit = Math.min(limit, serviceLimit);
                } else {
                    limit = serviceLimit;
                }
            }
            urlLength = checked ? Math.max(urlLength, ViewUtils.getInt(service, "surl_limit", 0)) : urlLength;
        }
        // Example: a limit of 140 with the link checked and surl_limit 23 gives 117 available, and
        // 120 typed characters leave -3, shown in red with OK disabled. When available is 0 or
        // less, as with no limit or a surl_limit that reaches the limit, the counter hides and
        // text length never blocks OK.
        final int available = limit - urlLength;
        boolean withinLimit;
        if (available > 0) {
            activity.countText.setVisibility(View.VISIBLE);
            final int remaining = available - activity.textEdit.length();
            withinLimit = remaining >= 0;
            activity.countText.setText(String.valueOf(remaining));
            // Within the limit the count uses a fixed non-red color.
            activity.countText.setTextColor(withinLimit ? -10311710 : Color.RED);
        } else {
            activity.countText.setVisibility(View.GONE);
            withinLimit = true;
        }
        activity.okButton.setEnabled(activity.linkEnabled && withinLimit);
    }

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

        if (appState.startMainIfMissing()) {
            finish();
            return;
        }

        // Requests the soft keyboard when the window gets focus, so typing can start at once.
        this.getWindow().setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        setContentView(R.layout.connect_share_activity);

        // UI OBJECTの割り当て
        final LinearLayout baseView = (LinearLayout) findViewById(R.id.web_apps_layout);
        countText = (TextView) findViewById(R.id.count_text);

        textEdit = (EditText) findViewById(R.id.text_edit);
        // Attached before the text is set at the end of onCreate, so the initial title passes
        // through ShareTextWatcher.
        textEdit.addTextChangedListener(new ShareTextWatcher(this));

        linkToggle = (ToggleButton) findViewById(R.id.link_toggle);
        linkToggle.setOnCheckedChangeListener(new ShareLinkToggleListener(this));

        okButton = findViewById(R.id.ok_button);

        // WebApplicationsを読み込む
        final ConnectManager manager = ConnectManager.getInstance();
        final ShareSelectionListener selectionListener = new ShareSelectionListener(this);
        final Runnable loader = new ShareWebAppsLoader(manager, baseView, selectionListener);
        loader.run();
        manager.addListener(loader);

        // OK Button Functions
        okButton.setOnClickListener(new ShareOkClickListener(this));

        // Cancel Button Functions
        findViewById(R.id.cancel_button).setOnClickListener(new ShareCancelClickListener(this));

        // Set initial title
        textEdit.setText(ConnectManager.getPageTitle());

        // Needs the layout set; repeated in onConfigurationChanged for rotations and size changes.
        applyDialogInsets();
    }
}
