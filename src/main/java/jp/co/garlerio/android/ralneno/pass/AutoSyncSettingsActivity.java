/*
 * Shows the automatic sync preference screen, loaded from an XML resource, unless the app is in
 * restricted mode, in which case the activity closes itself during creation.
 */
package jp.co.garlerio.android.ralneno.pass;

import android.os.Bundle;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.PreferenceBaseActivity;
import jp.co.garlerio.android.ralneno.R;

public class AutoSyncSettingsActivity extends PreferenceBaseActivity {
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 制限モードではアカウント設定を表示しない
        if (AppHelper.isRestricted()) {
            finish();
            // finish() does not end onCreate, so the return keeps the preferences from being
            // loaded for a closing activity.
            return;
        }

        addPreferencesFromResource(R.xml.auto_sync_settings_activity);
    }
}
