/*
 * Builds the backup settings screen with create and restore entries and attaches their click
 * handlers. When external storage is not mounted, both entries are disabled and an alert with the
 * storage error message is shown. D() asks for the write-storage permission only below API 33, and
 * a denial removes this pane through PermissionResultCallback.
 */
package app.backup;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.seldetra.ralneno.settings.SettingsActivity;

import actions.PreferenceActionListener;
import app.alert.AlertDialogParams;
import app.browser2.SettingsFragment;
import app.dialog.AlertDialogBuilder;
import app.util.AppInfo;

import jp.co.garlerio.android.ralneno.R;

public class BackupSettingsFragment extends SettingsActivity.BaseSettingsFragment {
    @Override
    public void s(Bundle savedInstanceState) {
        super.s(savedInstanceState);
        this.W(R.xml.backup_settings_fragment);
        // The restore listener keeps a reference to this fragment so it can reach the hosting
        // SettingsActivity when it opens the next pane.
        this.X("CREATE_BACKUP").setOnPreferenceClickListener(new PreferenceActionListener(8));
        this.X("RESTORE_BACKUP").setOnPreferenceClickListener(new BackupPreferenceClickListener(this));
        // Both entries stay on screen but greyed out; the alert has only a Close button and no
        // handler, so dismissing it does nothing more.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            this.X("CREATE_BACKUP").setEnabled(false);
            this.X("RESTORE_BACKUP").setEnabled(false);
            final AlertDialogBuilder builder = new AlertDialogBuilder(this.h());
            builder.setTitle(android.R.string.dialog_alert_title);
            ((AlertDialogParams)builder.params).message = AppInfo.getStorageErrorMessage();
            builder.setPositiveButton(R.string.close, null);
            builder.show();
        }
    }

    @Override
    public void D() {
        this.E = true;
        // The storage permission is only requested below API level 33
        if (Build.VERSION.SDK_INT >= 33) {
            return;
        }
        // A denial comes back through PermissionResultCallback kind 0, which pops this fragment off
        // the back stack.
        SettingsFragment.appState.getTopPage().requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", new PermissionResultCallback(0, (Object)this));
    }

    @Override
    public int getTitleRes() {
        return R.string.backup;
    }
}
