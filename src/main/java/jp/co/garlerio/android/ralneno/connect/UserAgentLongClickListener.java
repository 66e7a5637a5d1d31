package jp.co.garlerio.android.ralneno.connect;

import android.view.View;

import app.browser2.BaseActivity;
import com.seldetra.ralneno.settings.SettingsActivity;

/**
 * Opens the settings, where the page view modes (the user agent per site) are managed, and closes
 * the panel.
 */
final class UserAgentLongClickListener implements View.OnLongClickListener {
    final ActionPanelActivity activity;

    UserAgentLongClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        BaseActivity.appState.startActivity2(SettingsActivity.class);
        activity.finish();
        return true;
    }
}
