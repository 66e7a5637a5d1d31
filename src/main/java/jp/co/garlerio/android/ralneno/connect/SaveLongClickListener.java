package jp.co.garlerio.android.ralneno.connect;

import android.content.Intent;
import android.view.View;

import com.seldetra.ralneno.connect.ConnectSaveQuietlyActivity;

/**
 * Saves the current page to the apps picked last time, without the dialog, and closes the panel.
 */
final class SaveLongClickListener implements View.OnLongClickListener {
    final ActionPanelActivity activity;

    SaveLongClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.startActivity(new Intent(activity, ConnectSaveQuietlyActivity.class));
        activity.finish();
        return true;
    }
}
