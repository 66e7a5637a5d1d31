package jp.co.garlerio.android.ralneno.connect;

import android.content.Intent;
import android.view.View;

import com.seldetra.ralneno.connect.ConnectLaterQuietlyActivity;

/**
 * Keeps the current page for later in the apps picked last time, without the dialog, and closes
 * the panel.
 */
final class LaterLongClickListener implements View.OnLongClickListener {
    final ActionPanelActivity activity;

    LaterLongClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.startActivity(new Intent(activity, ConnectLaterQuietlyActivity.class));
        activity.finish();
        return true;
    }
}
