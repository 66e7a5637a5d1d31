package jp.co.garlerio.android.ralneno.pass;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import app.browser2.BaseActivity;
import jp.co.garlerio.android.ralneno.R;

public class PassConnectSettingsActivity extends PreferenceActivity {
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the browser window (the web apps page opens in its tabs) the settings are not shown.
        if (BaseActivity.appState.mainActivity == null) {
            finish();
            return;
        }

        addPreferencesFromResource(R.xml.pass_connect_settings_activity);

        // Listeners can only be attached after the XML is loaded, because findPreference returns
        // null for keys not in the hierarchy. Each key name must match the XML.
        findPreference("PASS_CONFIGURE_WEB_APPS")
            .setOnPreferenceClickListener(new ConfigureWebAppsClickListener(this));
        findPreference("PASS_MANAGE_WEB_APPS")
            .setOnPreferenceClickListener(new ManageWebAppsClickListener(this));
    }
}
