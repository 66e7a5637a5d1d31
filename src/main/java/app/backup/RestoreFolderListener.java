/*
 * Receives the result of the restore-folder step and opens a RestoreBackupFragment carrying it as
 * KEY_PARAM_TREE_URI. The pane is shown through the SettingsActivity that hosts the owner's
 * fragment.
 */
package app.backup;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.seldetra.ralneno.settings.SettingsActivity;

import app.util.ResultCallback;

public final class RestoreFolderListener extends ResultCallback {
    public final BackupPreferenceClickListener owner;

    public RestoreFolderListener(BackupPreferenceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object _treeUri) {
        // The result must be a Uri or null; any other object fails this cast.
        final Uri treeUri = (Uri)_treeUri;
        final Fragment pane = new RestoreBackupFragment();
        final Bundle param = new Bundle();
        param.putParcelable("KEY_PARAM_TREE_URI", treeUri);
        pane.setArguments(param);
        ((SettingsActivity)this.owner.fragment.h()).showPane(pane);
    }
}
