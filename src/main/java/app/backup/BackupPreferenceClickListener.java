/*
 * Handles a click on the restore entry of a BackupSettingsFragment. On Android 10 or later it
 * shows a confirm dialog and passes a RestoreFolderListener, which receives the result and opens
 * the restore pane. Earlier versions open RestoreBackupFragment directly through the hosting
 * SettingsActivity, with no folder Uri.
 */
package app.backup;

import androidx.preference.Preference;

import com.seldetra.ralneno.settings.SettingsActivity;

import androidx.preference.Preference.OnPreferenceClickListener;
import app.util.AppUtils;

import jp.co.garlerio.android.ralneno.R;

public final class BackupPreferenceClickListener implements OnPreferenceClickListener {
    public final BackupSettingsFragment fragment;

    public BackupPreferenceClickListener(BackupSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (AppUtils.isAndroid10OrLater()) {
            BackupManager.showConfirmDialog(R.string.select_a_backup_location, R.string.folder_selection_screen_will_be_displayed_restore, new RestoreFolderListener(this));
        } else {
            ((SettingsActivity)this.fragment.h()).showPane(new RestoreBackupFragment());
        }
        // Returning true marks the click as handled.
        return true;
    }
}
