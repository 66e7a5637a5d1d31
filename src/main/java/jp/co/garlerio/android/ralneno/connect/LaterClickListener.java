package jp.co.garlerio.android.ralneno.connect;

import android.content.Intent;
import android.view.View;

import com.seldetra.ralneno.connect.ConnectLaterActivity;

/**
 * Opens the Connect read-later dialog for the current page and closes the panel.
 */
final class LaterClickListener implements View.OnClickListener {
    final ActionPanelActivity activity;

    LaterClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, ConnectLaterActivity.class));
        activity.finish();
    }
}
