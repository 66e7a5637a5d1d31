package jp.co.garlerio.android.ralneno.pass;

import android.content.Intent;
import android.preference.Preference;

import jp.co.garlerio.android.ralneno.connect.ConnectManagedAppActivity;

/**
 * Opens the screen of the web apps whose link to the account is managed on their own sites.
 */
final class ManageWebAppsClickListener implements Preference.OnPreferenceClickListener {
    final PassConnectSettingsActivity activity;

    ManageWebAppsClickListener(PassConnectSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, ConnectManagedAppActivity.class));
        return true;
    }
}
