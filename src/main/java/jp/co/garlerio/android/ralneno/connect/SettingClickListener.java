/*
 * Click handler that starts SettingsActivity through the shared appState helper rather than the
 * panel's own context. It then finishes the panel activity.
 */
package jp.co.garlerio.android.ralneno.connect;

import android.view.View;

import app.browser2.BaseActivity;
import com.seldetra.ralneno.settings.SettingsActivity;

/**
 * Opens the settings and closes the panel.
 */
final class SettingClickListener implements View.OnClickListener {
    final ActionPanelActivity activity;

    SettingClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BaseActivity.appState.startActivity2(SettingsActivity.class);
        activity.finish();
    }
}
