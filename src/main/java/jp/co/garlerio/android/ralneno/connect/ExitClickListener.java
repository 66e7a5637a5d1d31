package jp.co.garlerio.android.ralneno.connect;

import android.view.View;

import app.actionable.ViewInflater;

/**
 * Exits the application (asking first when the settings say so) and closes the panel.
 */
final class ExitClickListener implements View.OnClickListener {
    final ActionPanelActivity activity;

    ExitClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ViewInflater.EXIT_APP.execute();
        activity.finish();
    }
}
