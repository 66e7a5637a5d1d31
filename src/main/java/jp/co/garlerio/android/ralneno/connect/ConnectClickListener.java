package jp.co.garlerio.android.ralneno.connect;

import android.content.Intent;
import android.view.View;

import app.account.PassAccountState;
import app.settings2.SettingsCategory;
import com.seldetra.ralneno.settings.SettingsActivity;
import jp.co.garlerio.android.ralneno.pass.PassConnectSettingsActivity;

/**
 * Shown while Connect is not usable: without a logged-in account it opens the account login,
 * otherwise the Connect settings, and closes the panel.
 */
final class ConnectClickListener implements View.OnClickListener {
    final ActionPanelActivity activity;

    ConnectClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (PassAccountState.account.isLoggedIn()) {
            activity.startActivity(new Intent(activity, PassConnectSettingsActivity.class));
        } else {
            SettingsActivity.startSettings(SettingsCategory.PASS_PRELOGIN);
        }
        activity.finish();
    }
}
