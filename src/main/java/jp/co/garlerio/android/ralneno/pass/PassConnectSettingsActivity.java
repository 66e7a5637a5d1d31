package jp.co.garlerio.android.ralneno.pass;

import android.os.Bundle;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.PreferenceBaseActivity;
import jp.co.garlerio.android.ralneno.PreferenceKey;
import jp.co.garlerio.android.ralneno.R;

public class PassConnectSettingsActivity extends PreferenceBaseActivity {
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 制限モードではアカウント設定を表示しない
        if (AppHelper.isRestricted()) {
            finish();
            return;
        }

        addPreferencesFromResource(R.xml.pass_connect_settings_activity);

        // Listeners can only be attached after the XML is loaded, because findPreference returns
        // null for keys not in the hierarchy. Each key name must match the XML.
        findPreference(PreferenceKey.PASS_CONFIGURE_WEB_APPS.name())
            .setOnPreferenceClickListener(new ConfigureWebAppsClickListener(this));
        findPreference(PreferenceKey.PASS_MANAGE_WEB_APPS.name())
            .setOnPreferenceClickListener(new ManageWebAppsClickListener(this));
    }
}
