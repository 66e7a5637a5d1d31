/*
 * Opens a ChooseBackupFragment for one backup category when the restore preference is clicked,
 * passing the group's type as the serialized "preset_type" argument.
 */
package app.backup;

import android.os.Bundle;

import androidx.preference.Preference;

import com.seldetra.ralneno.settings.SettingsActivity;

import androidx.preference.Preference.OnPreferenceClickListener;

public final class BackupFragmentListener implements OnPreferenceClickListener {
    public final SettingsActivity activity;
    public final BackupGroup group;

    public BackupFragmentListener(BackupGroup backupGroup, SettingsActivity settingsActivity) {
        this.group = backupGroup;
        this.activity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("preset_type", this.group.type);
        ChooseBackupFragment chooseBackupFragment = new ChooseBackupFragment();
        chooseBackupFragment.setArguments(bundle);
        this.activity.showPane(chooseBackupFragment);
        // Returning true marks the click as handled.
        return true;
    }
}
