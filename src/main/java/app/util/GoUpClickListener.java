/*
 * Shows the parent of the folder currently listed: its path goes into pathText, the list gets a
 * new FileListAdapter for it, and the go-up button stays visible only while a further step up is
 * possible.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.widget.AppUiHelper;

import java.io.File;

/**
 * "Go up" button of the folder picker: lists the parent of the folder shown, the way
 * DirItemClickListener lists a tapped subfolder.
 */
public final class GoUpClickListener implements View.OnClickListener {
    public final AppUiHelper pickerState;
    public final ListView listView;
    public final TextView pathText;
    public final Button goUpButton;

    public GoUpClickListener(AppUiHelper pickerState, ListView listView, TextView pathText, Button goUpButton) {
        this.pickerState = pickerState;
        this.listView = listView;
        this.pathText = pathText;
        this.goUpButton = goUpButton;
    }

    @Override
    public void onClick(View view) {
        File parent = ((FileListAdapter) listView.getAdapter()).directory.getParentFile();
        // getParentFile gives null at the root, so the listing stays as it is.
        if (parent == null) {
            return;
        }
        pathText.setText(parent.getPath());
        // The button stays only if the grandparent can be listed and written into; otherwise the
        // next tap would reach an unusable folder.
        goUpButton.setVisibility(ViewUtils.isUsableDirectory(parent.getParentFile()) ? View.VISIBLE : View.GONE);
        listView.setAdapter(new FileListAdapter((Activity) pickerState.host, parent));
    }
}
