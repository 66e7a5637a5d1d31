/*
 * Pass sync preference screen loaded from XML; the auto-sync entry's click listener receives this
 * activity. In restricted mode it closes during creation.
 */
package jp.co.garlerio.android.ralneno.pass;

import android.os.Bundle;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.PreferenceBaseActivity;
import jp.co.garlerio.android.ralneno.PreferenceKey;
import jp.co.garlerio.android.ralneno.R;

public class PassSyncSettingsActivity extends PreferenceBaseActivity {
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

        addPreferencesFromResource(R.xml.pass_sync_settings_activity);

        // The lookup uses the enum constant's name, so the key in the XML must match
        // PassAutoSyncSettings' name exactly, or findPreference returns null.
        findPreference(PreferenceKey.PASS_AUTO_SYNC_SETTINGS.name())
            .setOnPreferenceClickListener(new AutoSyncClickListener(this));
    }
}
