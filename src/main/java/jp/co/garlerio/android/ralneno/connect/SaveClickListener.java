package jp.co.garlerio.android.ralneno.connect;

import android.content.Intent;
import android.view.View;

import com.seldetra.ralneno.connect.ConnectSaveActivity;

/**
 * Opens the Connect save dialog for the current page and closes the panel.
 */
final class SaveClickListener implements View.OnClickListener {
    final ActionPanelActivity activity;

    SaveClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, ConnectSaveActivity.class));
        activity.finish();
    }
}
