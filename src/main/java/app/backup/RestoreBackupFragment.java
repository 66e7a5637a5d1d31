/*
 * Shows the restore screen, binding one preference per BackupType to the matching group of the
 * shared BackupManager. The five types are settings, bookmarks, tabs, extensions and autofill.
 * Each group receives its preference, the hosting SettingsActivity and an optional tree Uri.
 */
package app.backup;

import android.net.Uri;
import android.os.Bundle;

import com.seldetra.ralneno.settings.SettingsActivity;

import app.util.AppUtils;

import jp.co.garlerio.android.ralneno.R;

public class RestoreBackupFragment extends SettingsActivity.BaseSettingsFragment {
    @Override
    public void s(Bundle savedInstanceState) {
        super.s(savedInstanceState);
        final Bundle param = this.g;
        // RestoreFolderListener stores the Uri under KEY_PARAM_TREE_URI; the pre-Android-10 path
        // from BackupPreferenceClickListener passes no bundle, so the Uri is null there.
        final Uri treeUri = (AppUtils.isAndroid10OrLater() && param != null) ? (Uri)param.getParcelable("KEY_PARAM_TREE_URI") : null;
        this.W(R.xml.restore_backup_fragment);
        final BackupManager backupManager = BackupManagerHolder.manager;
        backupManager.getGroup(BackupType.SETTINGS).bindRestorePreference(this.X("RESTORE_SETTINGS"), (SettingsActivity)this.h(), treeUri);
        backupManager.getGroup(BackupType.BOOKMARKS).bindRestorePreference(this.X("RESTORE_BOOKMARKS"), (SettingsActivity)this.h(), treeUri);
        backupManager.getGroup(BackupType.TABS).bindRestorePreference(this.X("RESTORE_TABS"), (SettingsActivity)this.h(), treeUri);
        backupManager.getGroup(BackupType.EXTENSIONS).bindRestorePreference(this.X("RESTORE_EXTENSIONS"), (SettingsActivity)this.h(), treeUri);
        backupManager.getGroup(BackupType.AUTOFILL).bindRestorePreference(this.X("RESTORE_AUTOFILL"), (SettingsActivity)this.h(), treeUri);
    }

    @Override
    public int getTitleRes() {
        return R.string.restore_from_backups;
    }
}
