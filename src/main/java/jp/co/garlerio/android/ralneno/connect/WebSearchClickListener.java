package jp.co.garlerio.android.ralneno.connect;

import android.view.View;

import app.actionable.ViewInflater;

/**
 * Opens the web search screen of the browser window and closes the panel.
 */
final class WebSearchClickListener implements View.OnClickListener {
    final ActionPanelActivity activity;

    WebSearchClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ViewInflater.WEB_SEARCH.execute();
        activity.finish();
    }
}
