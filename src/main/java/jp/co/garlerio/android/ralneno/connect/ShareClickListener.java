package jp.co.garlerio.android.ralneno.connect;

import android.content.Intent;
import android.view.View;

import com.seldetra.ralneno.connect.ConnectShareActivity;

/**
 * Opens the Connect share dialog for the current page and closes the panel.
 */
final class ShareClickListener implements View.OnClickListener {
    final ActionPanelActivity activity;

    ShareClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, ConnectShareActivity.class));
        activity.finish();
    }
}
