/*
 * Restores one BackupGroup in the background, under the restoring-from-backup label passed to
 * ViewUtils. For each handler it looks up the file named by the handler's label and passes it to
 * writeTo. On Android 10 and later the lookup is in the document tree; otherwise it is in the
 * given folder. Handlers with no matching file are skipped, and an AppTask(1) is returned as the
 * follow-up runnable.
 */
package app.backup;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.util.Iterator;

import jp.co.garlerio.android.ralneno.R;

import app.browser2.BaseActivity;
import app.ui.AppTask;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;

public final class RestoreTask extends ViewUtils {
    public final BackupGroup group;
    public final File folder;
    public final Uri uri;

    public RestoreTask(BackupGroup backupGroup, BaseActivity baseActivity, Uri uri, File folder) {
        super(baseActivity, R.string.restoring_from_backup);
        this.group = backupGroup;
        this.uri = uri;
        this.folder = folder;
    }

    @Override
    public final Runnable runInBackground() {
        ContentResolver contentResolver = null;
        if (AppUtils.isAndroid10OrLater()) {
            contentResolver = AppInfo.appContext.getContentResolver();
        }
        Iterator iterator = this.group.items.iterator();
        while (iterator.hasNext()) {
            BackupHandler backupHandler = (BackupHandler) iterator.next();
            if (AppUtils.isAndroid10OrLater()) {
                Uri findDocumentUri = BackupGroup.findDocumentUri(contentResolver, this.uri, backupHandler.getLabel());
                if (findDocumentUri != null) {
                    // The tree path passes the document Uri and no file; the folder path passes
                    // the file and neither resolver nor Uri.
                    backupHandler.writeTo(null, contentResolver, findDocumentUri);
                }
            } else {
                File file = new File(this.folder, backupHandler.getLabel());
                if (file.exists()) {
                    backupHandler.writeTo(file, null, null);
                }
            }
        }
        return new AppTask(1);
    }
}
