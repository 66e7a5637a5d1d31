/*
 * Declares the contract for a backup handler: a file check, a label, and writing to a content Uri.
 */
package app.backup;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;

public interface BackupHandler {
    public boolean isUsable(File file);
    public String getLabel();
    public boolean writeTo(File file, ContentResolver contentResolver, Uri uri);
}
