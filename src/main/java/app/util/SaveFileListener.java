/*
 * Runs after a permission request to save a resource. Without a download directory it shows the
 * storage-error dialog. Otherwise it builds a unique target path in that directory and passes it,
 * with the URL, options, an empty string and extras, to a new AppUiHelper.
 */
package app.util;

import com.seldetra.ralneno.main.MainActivity;

import app.dialog.AlertDialogBuilder;
import app.browser2.PermissionResultListener;
import app.widget.AppUiHelper;

import java.io.File;

import jp.co.garlerio.android.ralneno.R;

public final class SaveFileListener implements PermissionResultListener {
    public final MainActivity activity;
    public final String fileName;
    public final String url;
    public final String options;
    public final String extras;

    public SaveFileListener(MainActivity activity, String fileName, String url, String options, String extras) {
        this.activity = activity;
        this.fileName = fileName;
        this.url = url;
        this.options = options;
        this.extras = extras;
    }

    @Override
    public void onResult(boolean isAccepted) {
        File downloadDir = ViewUtils.getDownloadDir();
        if (downloadDir == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(android.R.string.dialog_alert_title);
            builder.params.message = AppInfo.getStorageErrorMessage();
            builder.setPositiveButton(R.string.close, null);
            builder.show();
            return;
        }

        // Replaces ? * / \ and : with '-' so the given name stays a single file name; a/b:c?.txt
        // becomes a-b-c-.txt. A null or empty name falls back to a guess from the URL alone.
        String cleaned = fileName != null && fileName.length() != 0 ?
                fileName.replace('?', '-').replace('*', '-').replace('/', '-').replace('\\', '-').replace(':', '-') :
                AppUtils.guessFileName(url, null, null, "downloadfile");
        // The cleaned name joined to the download directory goes through uniqueFileName, and its
        // result is the path that is used.
        String saveAs = AppUtils.uniqueFileName(new File(downloadDir, cleaned).getPath());
        new AppUiHelper(activity, new File(saveAs), url, options, "", extras);
    }
}
