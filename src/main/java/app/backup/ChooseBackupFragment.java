/*
 * Lists the stored backups of one BackupType, read under the key preset_type. Each BackupEntry
 * from the manager's group enables the preference whose key is its appId and sets that
 * preference's summary to the last-modified time. It also sets the icon and attaches a Dispatcher
 * for the click. Preferences left disabled, meaning no backup exists, are then removed. Without a
 * readable type nothing is inflated and the screen stays empty.
 */
package app.backup;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.seldetra.ralneno.settings.SettingsActivity;

import app.autofill.Dispatcher;
import app.util.AppInfo;

import jp.co.garlerio.android.ralneno.R;

import java.util.ArrayList;

public class ChooseBackupFragment extends SettingsActivity.BaseSettingsFragment {
    @Override
    public void s(Bundle savedInstanceState) {
        super.s(savedInstanceState);
        BackupType presetType = null;
        try {
            // Any exception here, such as a value of another type failing the cast, leaves
            // presetType null.
            presetType = (BackupType)this.g.getSerializable("preset_type");
        } catch (Exception e) {
            // ignore
        }
        if (presetType == null) return;

        this.W(R.xml.choose_backup_fragment);
        final PreferenceGroup preferenceScreen = getPreferenceScreen();
        final ArrayList<BackupEntry> groupList = BackupEntry.buildList(BackupManagerHolder.manager.getGroup(presetType), null);
        for (final BackupEntry backupEntry : groupList) {
            // Each entry's appId must match a preference key in choose_backup_fragment, since
            // findPreference returns null for an unknown key.
            final Preference preference = preferenceScreen.findPreference(backupEntry.appId);
            preference.setEnabled(true);
            preference.setSummary(AppInfo.appContext.getString(R.string.backup_at_, backupEntry.lastModified));
            final int iconRes = backupEntry.iconRes;
            preference.setIcon(iconRes);
            preference.setOnPreferenceClickListener(new Dispatcher(5, (Object)backupEntry));
        }
        // Walks backwards so that removing does not shift the indices still to visit; preferences
        // left disabled (no backup) are removed.
        for (int count = preferenceScreen.getPreferenceCount() - 1; count >= 0; count--) {
            final Preference preference2 = preferenceScreen.getPreference(count);
            if (!preference2.isEnabled()) {
                preferenceScreen.removePreference(preference2);
            }
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.choose_backup;
    }
}
