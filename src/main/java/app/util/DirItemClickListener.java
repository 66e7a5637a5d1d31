/*
 * Handles a tap in the directory picker list: the tapped directory becomes the shown path, and the
 * list is refilled with that directory's subdirectories.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import app.widget.AppUiHelper;

public final class DirItemClickListener implements AdapterView.OnItemClickListener {
    public final AppUiHelper pickerState;
    public final ListView listView;
    public final TextView pathText;
    public final Button goUpButton;

    public DirItemClickListener(AppUiHelper pickerState, ListView listView, TextView pathText, Button goUpButton) {
        this.pickerState = pickerState;
        this.listView = listView;
        this.pathText = pathText;
        this.goUpButton = goUpButton;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Rows hold the File objects supplied by FileListAdapter.
        File itemFile = (File)listView.getItemAtPosition(position);
        pathText.setText(itemFile.getPath());
        // The go-up button appears only when the tapped directory's parent passes
        // isUsableDirectory; otherwise GONE hides it and frees its space.
        int childDir = ViewUtils.isUsableDirectory(itemFile.getParentFile()) ? View.VISIBLE : View.GONE;
        goUpButton.setVisibility(childDir);
        listView.setAdapter(new FileListAdapter((Activity)pickerState.host, itemFile));
    }
}
