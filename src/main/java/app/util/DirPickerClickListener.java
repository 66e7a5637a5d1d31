/*
 * Click handler for the download-directory setting. Mode 0 opens a picker dialog; any other mode
 * resets the setting to the default download directory. The dialog's path label, go-up button,
 * directory list and OK handler all share the same pickerState, through GoUpClickListener,
 * DirItemClickListener and FormDialogClickListener.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import app.dialog.AlertDialogBuilder;
import app.bookmark.FormDialogClickListener;
import app.widget.AppUiHelper;
import jp.co.garlerio.android.ralneno.R;

public final class DirPickerClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 opens the dialog and any other value resets.
     */
    public final int mode;
    public final AppUiHelper pickerState;
    public final Button button;

    public DirPickerClickListener(AppUiHelper pickerState, Button button, int mode) {
        this.mode = mode;
        this.pickerState = pickerState;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
        case 0: {
            Activity activity = (Activity)pickerState.host;
            final View dialog = activity.getLayoutInflater().inflate(R.layout.download_choose_dir_dialog, null);
            final TextView pathText = (TextView)dialog.findViewById(R.id.path_text);
            final Button goUpButton = (Button)dialog.findViewById(R.id.go_up_button);
            final ListView dirListView = (ListView)dialog.findViewById(R.id.dir_list);
            // pickerState.path must already hold a File, and the dialog opens at that directory.
            pathText.setText(((File)pickerState.path).getPath());
            goUpButton.setVisibility(ViewUtils.isUsableDirectory(((File)pickerState.path).getParentFile()) ? View.VISIBLE : View.GONE);
            goUpButton.setOnClickListener(new GoUpClickListener(pickerState, dirListView, pathText, goUpButton));
            dirListView.setAdapter(new FileListAdapter(activity, (File)pickerState.path));
            dirListView.setOnItemClickListener(new DirItemClickListener(pickerState, dirListView, pathText, goUpButton));
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(R.string.choose_destination);
            builder.params.view = dialog;
            // OK passes the directory list and the settings button to FormDialogClickListener in
            // mode 2. Cancel has no listener and only closes the dialog.
            builder.setPositiveButton(android.R.string.ok, new FormDialogClickListener(pickerState, dirListView, button, 2));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
            break;
        }
        default: {
            // Overwrites the stored path without asking and shows its absolute form on the button
            // right away.
            pickerState.path = ViewUtils.getDefaultDownloadDir();
            String v2 = ((File)pickerState.path).getAbsolutePath();
            button.setText(v2);
            break;
        }
        }
    }
}
