package e;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.util.FileListAdapter;
import app.util.ViewUtils;
import app.widget.AppUiHelper;

import java.io.File;

/**
 * "Go up" button of the folder picker: lists the parent of the folder shown, the way
 * DirItemClickListener lists a tapped subfolder.
 */
public final class h0 implements View.OnClickListener {
    public final AppUiHelper pickerState;
    public final ListView listView;
    public final TextView pathText;
    public final Button goUpButton;

    public h0(AppUiHelper pickerState, ListView listView, TextView pathText, Button goUpButton) {
        this.pickerState = pickerState;
        this.listView = listView;
        this.pathText = pathText;
        this.goUpButton = goUpButton;
    }

    @Override
    public void onClick(View view) {
        File parent = ((FileListAdapter) listView.getAdapter()).directory.getParentFile();
        if (parent == null) {
            return;
        }
        pathText.setText(parent.getPath());
        goUpButton.setVisibility(ViewUtils.isUsableDirectory(parent.getParentFile()) ? View.VISIBLE : View.GONE);
        listView.setAdapter(new FileListAdapter((Activity) pickerState.host, parent));
    }
}
