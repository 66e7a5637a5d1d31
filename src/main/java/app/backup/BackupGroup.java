/*
 * Groups the backup handlers of one BackupType and moves their data to and from a backup location.
 * backupTo has each handler write into a fresh temp file. On Android 10 and later it then copies
 * that file into the chosen document tree under the handler's label; on older versions it moves
 * the file into the backup directory. findDocumentUri and restoreFile do the document-tree work,
 * and bindRestorePreference sets up the restore preference from BackupEntry.buildList.
 */
package app.backup;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.preference.Preference;

import com.seldetra.ralneno.settings.SettingsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import jp.co.garlerio.android.ralneno.R;

import app.browser2.NavigationManager;
import app.util.AppInfo;
import app.util.AppUtils;

public final class BackupGroup {
    public static final NavigationManager log = NavigationManager.INSTANCE;
    /**
     * BackupHandler instances added by BackupManager.init; backups are written in this order.
     */
    public final ArrayList items = new ArrayList();
    public final BackupType type;

    public BackupGroup(BackupType backupType) {
        this.type = backupType;
    }

    /** Looks up a direct child of the document tree by its display name. */
    public static Uri findDocumentUri(ContentResolver contentResolver, Uri uri, String fileName) {
        // Lists only direct children of the tree root, so a file with the same name in a subfolder
        // is not found.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(childrenUri, new String[]{"document_id", "_display_name"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The first matching name wins and later duplicates are ignored; any query error
                // returns null, the same as not found.
                while (!cursor.isAfterLast()) {
                    String displayName = cursor.getString(1);
                    if (displayName != null && displayName.equals(fileName)) {
                        return DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0));
                    }
                    cursor.moveToNext();
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void backupTo(ContentResolver contentResolver, Uri uri) {
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            BackupHandler backupHandler = (BackupHandler) iterator.next();
            try {
                // Each handler gets its own temp file in the manager's temp directory, which init
                // creates, so init must have run first.
                File createTempFile = File.createTempFile("backup_", null, BackupManagerHolder.manager.tempDir);
                AppUtils.prepareFile(createTempFile, null);
                // A handler whose isUsable returns false is skipped.
                if (backupHandler.isUsable(createTempFile)) {
                    if (AppUtils.isAndroid10OrLater()) {
                        restoreFile(contentResolver, uri, backupHandler, createTempFile);
                        createTempFile.delete();
                    } else {
                        // Before Android 10, the temp file is renamed to the handler's label
                        // inside backupDir.
                        createTempFile.renameTo(new File(BackupManagerHolder.manager.backupDir, backupHandler.getLabel()));
                    }
                }
            } catch (IOException ignored) {
            }
        }
    }

    public final void bindRestorePreference(Preference preference, SettingsActivity settingsActivity, Uri uri) {
        // The summary depends on the count. No backups disables the preference; one shows its time
        // and restores directly on click; more than one opens a chooser for this group.
        ArrayList buildList = BackupEntry.buildList(this, uri);
        if (buildList.isEmpty()) {
            preference.setEnabled(false);
            preference.setSummary(preference.getContext().getString(R.string.no_backups));
        } else if (buildList.size() == 1) {
            preference.setSummary(AppInfo.appContext.getString(R.string.backup_at_, ((BackupEntry) buildList.get(0)).lastModified));
            preference.setOnPreferenceClickListener(new RestoreListClickListener(buildList));
        } else {
            preference.setSummary(preference.getContext().getString(R.string.more_than_one_backup));
            preference.setOnPreferenceClickListener(new BackupFragmentListener(this, settingsActivity));
        }
    }

    // Replaces the handler's document in the tree with the contents of the given file.
    public static void restoreFile(ContentResolver contentResolver, Uri uri, BackupHandler backupHandler, File file) {
        // Root document of the tree, used as the parent of the new document.
        Uri treeDocumentUri = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
        OutputStream outputStream;
        try {
            // An existing document with the label is deleted first, so the new document can take
            // that exact name.
            Uri findDocumentUri = findDocumentUri(contentResolver, uri, backupHandler.getLabel());
            if (findDocumentUri != null) {
                DocumentsContract.deleteDocument(contentResolver, findDocumentUri);
            }
            outputStream = contentResolver.openOutputStream(DocumentsContract.createDocument(contentResolver, treeDocumentUri, "application/octet-stream", backupHandler.getLabel()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            FileInputStream inputStream = new FileInputStream(file);
            try {
                // A failed copy leaves a truncated backup; ExtensionTask reports it as not saved.
                if (!AppUtils.copyStream(inputStream, outputStream)) {
                    throw new IllegalArgumentException("backup not written");
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException ignored) {
        }
    }
}
