package jp.co.garlerio.android.ralneno.connect;

import android.content.Intent;
import android.view.View;

/**
 * Opens the download history (the system downloads app, as the browser menu does) and closes the
 * panel.
 */
final class DownloadClickListener implements View.OnClickListener {
    final ActionPanelActivity activity;

    DownloadClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW_DOWNLOADS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
