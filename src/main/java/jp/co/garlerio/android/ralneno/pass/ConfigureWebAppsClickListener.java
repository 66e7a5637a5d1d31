package jp.co.garlerio.android.ralneno.pass;

import android.preference.Preference;

import app.browser2.BaseActivity;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;

/**
 * Opens the Connect account site, where the web apps are linked to the account, in a new tab of
 * the browser.
 */
final class ConfigureWebAppsClickListener implements Preference.OnPreferenceClickListener {
    /** The Connect account site of the vendor. */
    static final String URL = "https://connect.accounts.example/";

    final PassConnectSettingsActivity activity;

    ConfigureWebAppsClickListener(PassConnectSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        TabManager.instance.openInNewTab(URL).activate();
        BaseActivity.appState.startActivity2(MainActivity.class);
        return true;
    }
}
