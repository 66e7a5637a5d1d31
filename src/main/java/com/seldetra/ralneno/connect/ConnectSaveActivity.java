/*
 * Builds a save dialog whose editable title starts as the current page title, lists web
 * applications through ConnectManager, and wires OK, cancel and a quiet-mode toggle. The title
 * watcher and the selection listener both receive the OK button and the title field. The watcher
 * is attached before the initial text is set, so that assignment passes through it. When
 * startMainIfMissing() returns true the activity just finishes.
 */
package com.seldetra.ralneno.connect;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.seldetra.common.CommonUtils;
import app.browser2.BaseActivity;
import app.browser2.AppSettings;

import jp.co.garlerio.android.ralneno.R;

/**
 * ConnectSave時に呼び出されるダイアログ
 */
public class ConnectSaveActivity extends BaseActivity {
	/** 読み込み済か */
	boolean loaded = false;

	/**
	 * Shows the strap image when either the screen check or the model check asks for it, then fits
	 * the width of middle_layout; runs at creation and on every configuration change.
	 */
	private void updateStrapVisibility() {
		final boolean visible = (CommonUtils.needsStrapForScreen() || CommonUtils.needsStrapForModel());
		findViewById(R.id.strap_image).setVisibility(
				visible ? View.VISIBLE : View.GONE);

		ConnectManager.fitDialogWidth(findViewById(R.id.middle_layout));
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		updateStrapVisibility();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (appState.startMainIfMissing()) {
			finish();
			return;
		}

		// Asks for the soft keyboard to be visible when the window takes focus, so the title can
		// be typed straight away.
		this.getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		setContentView(R.layout.connect_save_activity);

		// UI OBJECTの割り当て
		final LinearLayout baseView = (LinearLayout) findViewById(R.id.web_apps_layout);
		final ToggleButton quietlyToggle = (ToggleButton) findViewById(R.id.quietly_toggle);
		quietlyToggle.setChecked(AppSettings.instance.connectSaveQuietly.get());

		final EditText titleEdit = (EditText) findViewById(R.id.title_edit);

		// Titleを設定
		final View okButton = findViewById(R.id.ok_button);
		titleEdit.addTextChangedListener(new SaveTitleWatcher(this, okButton,
				titleEdit));

		// WebApplicationsを読み込む
		final ConnectManager manager = ConnectManager.getInstance();
		final SaveSelectionListener selectionListener = new SaveSelectionListener(this, okButton,
				titleEdit);
		final Runnable loader = new SaveWebAppsLoader(manager, baseView, selectionListener);
		loader.run();
		manager.addListener(loader);

		// OK Button Functions
		okButton.setOnClickListener(new SaveOkClickListener(this, titleEdit,
				quietlyToggle));

		// Cancel Button Functions
		findViewById(R.id.cancel_button).setOnClickListener(new SaveCancelClickListener(this));

		// Set initial title
		ConnectManager.getInstance();
		titleEdit.setText(ConnectManager.getPageTitle());
		// Selects from the end back to offset 0, covering the whole title: for a title of length
		// 12 the range is 12 to 0, so typing replaces it.
		titleEdit.setSelection(titleEdit.length(), 0);

		updateStrapVisibility();
	}
}
