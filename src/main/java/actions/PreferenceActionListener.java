package actions;

import androidx.preference.Preference;

import app.backup.ActionCallback;
import app.backup.BackupManager;
import app.backup.BackupManagerHolder;
import app.util.AppUtils;

import jp.co.garlerio.android.ralneno.R;

/**
 * Click on a preference that starts an action, picked by kind. Kind 8, "create backups", asks for
 * the categories to back up; on Android 10 and later a folder is chosen first.
 */
public final class PreferenceActionListener implements Preference.OnPreferenceClickListener {
    public final int kind;

    public PreferenceActionListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (kind) {
            default: {
                BackupManager manager = BackupManagerHolder.manager;
                manager.init();
                if (AppUtils.isAndroid10OrLater()) {
                    BackupManager.showConfirmDialog(R.string.select_a_backup_location,
                            R.string.folder_selection_screen_will_be_displayed_backup, new ActionCallback(0, manager));
                } else {
                    manager.showSelectionDialog(null);
                }
                return true;
            }
        }
    }
}
