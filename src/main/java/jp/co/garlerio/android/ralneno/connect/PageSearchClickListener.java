package jp.co.garlerio.android.ralneno.connect;

import android.view.View;

import app.actionable.ViewInflater;

/**
 * Starts the search in the current page and closes the panel.
 */
final class PageSearchClickListener implements View.OnClickListener {
    final ActionPanelActivity activity;

    PageSearchClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ViewInflater.FIND_TEXT.execute();
        activity.finish();
    }
}
