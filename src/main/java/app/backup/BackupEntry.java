/*
 * Finds which app-variant backups exist and offers to restore one of them. buildList calls the
 * constructor once per variant suffix, and each call adds itself to the shared list only when its
 * backup is found, so the list, not the new object, is the result. On Android 10 and later the
 * lookup goes through the document tree at treeUri; earlier versions look under
 * BackupManager.backupFile(suffix).
 */
package app.backup;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.browser2.NavigationManager;
import app.alert.AlertDialogParams;
import app.dialog.AlertDialogBuilder;
import app.util.AppInfo;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

public final class BackupEntry {
    public static final NavigationManager navigation = NavigationManager.INSTANCE;

    public final BackupGroup source;
    public final String appId;
    public final int iconRes;
    public final Uri treeUri;
    public String lastModified;
    public File dir;

    /**
     * group.items must not be empty, because the label of its first BackupHandler names the backup
     * looked up in both branches.
     */
    public BackupEntry(BackupGroup group, String suffix, String id, int icon, ArrayList arrayList, ContentResolver contentResolver, Uri uri) {
        this.source = group;
        this.appId = id;
        this.iconRes = icon;
        this.treeUri = uri;
        if (AppUtils.isAndroid10OrLater()) {
            // On Android 10 and later an entry can match only when its suffix equals the running
            // package's suffix and a document with the label exists under the tree. Otherwise the
            // constructor returns without adding itself, and dir stays null.
            if (TextUtils.equals(suffix, AppInfo.getPackageSuffix()) && BackupGroup.findDocumentUri(contentResolver, uri, ((BackupHandler) group.items.get(0)).getLabel()) != null) {
                Context context = AppInfo.appContext;
                String label = ((BackupHandler) group.items.get(0)).getLabel();
                Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
                Cursor cursor = null;
                long time = 0;
                try {
                    // Scans the tree's direct children for the row whose display name equals the
                    // label and takes that row's last_modified. If no row matches or the query
                    // throws, time stays 0, and that value is still formatted and the entry still
                    // added.
                    cursor = contentResolver.query(childrenUri, new String[]{"last_modified", "_display_name"}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        while (true) {
                            if (cursor.isAfterLast()) {
                                break;
                            }
                            String string = cursor.getString(1);
                            if (string != null && string.equals(label)) {
                                time = cursor.getLong(0);
                                break;
                            }
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                this.lastModified = DateUtils.formatDateTime(context, time, 17);
                arrayList.add(this);
                return;
            }
            return;
        }
        // Before Android 10 the backup is a file in the variant's directory. For a missing file
        // lastModified() gives 0, but such an entry is never added.
        this.dir = BackupManager.backupFile(suffix);
        File backupFile = new File(this.dir, ((BackupHandler) group.items.get(0)).getLabel());
        this.lastModified = DateUtils.formatDateTime(AppInfo.appContext, backupFile.lastModified(), 17);
        if (backupFile.exists()) {
            arrayList.add(this);
        }
    }

    public static ArrayList buildList(BackupGroup group, Uri uri) {
        ContentResolver contentResolver = AppUtils.isAndroid10OrLater() ? AppInfo.appContext.getContentResolver() : null;
        ArrayList<BackupEntry> arrayList = new ArrayList<>();
        // The five suffixes differ, so on Android 10 and later at most one entry is added, while
        // earlier versions can add all five. contentResolver is null before Android 10, where the
        // constructor does not use it.
        new BackupEntry(group, "", "APP_NORMAL", R.drawable.launcher_ralneno_normal, arrayList, contentResolver, uri);
        new BackupEntry(group, "_ngp", "APP_NGP", R.drawable.launcher_ralneno_normal, arrayList, contentResolver, uri);
        new BackupEntry(group, "_black", "APP_BLACK", R.drawable.launcher_ralneno_black, arrayList, contentResolver, uri);
        new BackupEntry(group, "_test", "APP_TEST", R.drawable.launcher_ralneno_next, arrayList, contentResolver, uri);
        new BackupEntry(group, "_ausp", "APP_AUSP", R.drawable.launcher_ralneno_black, arrayList, contentResolver, uri);
        return arrayList;
    }

    public final void showRestoreDialog() {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(navigation.getTopPage());
        alertDialogBuilder.setTitle(R.string.restore_from_backup);
        String string = AppInfo.appContext.getString(R.string.restore_from_a_backup_at, this.lastModified);
        ((AlertDialogParams) alertDialogBuilder.params).message = string;
        // OK hands this entry to DialogClickListener kind 0, which restores from treeUri or dir;
        // cancel has no listener and only closes the dialog.
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogClickListener(0, this));
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
        alertDialogBuilder.show();
    }
}
