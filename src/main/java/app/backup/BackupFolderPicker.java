/*
 * Launches the system folder picker when its dialog button is clicked. The picker opens at the
 * last saved backup folder if that string parses, and shows the string resource given by kind as
 * its prompt. An ActivityResultListener is registered under request code 1021 on the top page
 * before the picker starts with that same code, so the chosen Uri reaches parent.
 */
package app.backup;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.browser2.AppSettings;
import app.browser2.BaseActivity;
import app.util.AppInfo;
import app.util.ResultCallback;

public final class BackupFolderPicker implements DialogInterface.OnClickListener {
    public final int kind;
    public final ResultCallback parent;

    public BackupFolderPicker(int kind, ResultCallback resultCallback) {
        this.kind = kind;
        this.parent = resultCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        String savedUri = AppSettings.instance.lastBackupFolderUri.get();
        Uri uri = null;
        // An unparsable saved value is ignored and the picker opens at its default location.
        if (!TextUtils.isEmpty(savedUri)) {
            try {
                uri = Uri.parse(savedUri);
            } catch (Exception ignored) {
            }
        }
        if (uri != null) {
            intent.putExtra("android.provider.extra.INITIAL_URI", uri);
        }
        intent.putExtra("android.provider.extra.PROMPT", AppInfo.appContext.getString(this.kind));
        intent.setFlags(1);
        BaseActivity topPage = BackupManager.log.getTopPage();
        topPage.pendingResultCallbacks.put(1021, new ActivityResultListener(0, this));
        topPage.startActivityForResult(intent, 1021);
    }
}
