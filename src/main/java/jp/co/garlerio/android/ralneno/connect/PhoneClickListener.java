package jp.co.garlerio.android.ralneno.connect;

import android.view.View;

import com.seldetra.ralneno.connect.ConnectManager;

/**
 * Sends the current page to the phone apps of Connect and closes the panel.
 */
final class PhoneClickListener implements View.OnClickListener {
    final ActionPanelActivity activity;

    PhoneClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ConnectManager.getInstance().sendPage("phone", ConnectManager.getPageTitle(), null);
        activity.finish();
    }
}
