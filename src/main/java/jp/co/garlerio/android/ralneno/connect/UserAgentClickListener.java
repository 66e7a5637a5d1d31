package jp.co.garlerio.android.ralneno.connect;

import android.view.View;

import app.actionable.ViewInflater;

/**
 * Switches the current page between the desktop and the default user agent and closes the panel.
 */
final class UserAgentClickListener implements View.OnClickListener {
    final ActionPanelActivity activity;

    UserAgentClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ViewInflater.SWITCH_UA.execute();
        activity.finish();
    }
}
