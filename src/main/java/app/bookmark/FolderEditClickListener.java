/*
 * Handles the buttons of the folder edit screen, selected by mode. Mode 0 builds a folder with
 * BookmarkRepository.createRootFolder and opens its edit dialog, passing in the screen's folder.
 * Mode 1 shows a picker that lists every folder in the tree. Any other mode asks to confirm
 * deleting the bookmark. Follow-up work goes through BackgroundTask and DialogClickListener
 * callbacks that receive this listener or the picker's helper.
 */
package app.bookmark;

import android.app.Activity;
import android.view.View;

import app.dialog.AlertDialogBuilder;
import app.autofill.BackgroundTask;
import app.autofill.ConfigListAdapter;
import app.backup.ActionCallback;
import app.backup.DialogClickListener;
import app.alert.AlertDialogParams;
import app.legacy.DispatchTask;
import app.util.AppInfo;
import app.widget.AppUiHelper;

import com.seldetra.ralneno.bookmark.FolderEditActivity;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

public final class FolderEditClickListener implements View.OnClickListener {

    public FolderEditClickListener(FolderEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        FolderEditActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                BookmarkFolder root = BookmarkRepository.createRootFolder();
                // BackgroundTask code 8 receives this listener, so the dialog's outcome is handled
                // with access to the screen.
                root.showEditDialog(activity.folder, new BackgroundTask(8, this));
                return;
            }
            case 1: {
                ArrayList folders = new ArrayList();
                ArrayList depths = new ArrayList();
                ((BookmarkFolder) AppDatabases.database.loadRootAsync().get()).collectFolders(folders, depths, 0, null);
                AppUiHelper helper = new AppUiHelper((Activity) activity);
                for (int i = 0; i < folders.size(); ++i) {
                    // Each folder adds one entry to each of the helper's four lists, which keeps
                    // them the same length and aligned by index. For example, a folder at depth 2
                    // on a screen where 24dp is 48px is indented 96px.
                    BookmarkNode folder = (BookmarkFolder) folders.get(i);
                    // Indent each row by its depth in the folder tree
                    int indent = ((Integer) depths.get(i)) * AppInfo.dpToPx(24);
                    String title = folder.onFinish();
                    ActionCallback callback = new ActionCallback(3, folder);
                    DispatchTask task = new DispatchTask(activity, folder, 10, false);
                    ((ArrayList) helper.fileName).add(callback);
                    ((ArrayList) helper.options).add(Integer.valueOf(indent));
                    ((ArrayList) helper.flags).add(title);
                    ((ArrayList) helper.extras).add(task);
                }

                AlertDialogBuilder builder = (AlertDialogBuilder) helper.builder;
                String dialogTitle = (String) helper.path;
                AlertDialogParams params = (AlertDialogParams) builder.params;
                params.title = dialogTitle;
                // The adapter and the row click listener both receive the helper that holds these
                // aligned lists.
                builder.setAdapter(new ConfigListAdapter(1, helper), new DialogClickListener(27, helper));
                builder.show();
                return;
            }
            default: {
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setMessage(R.string.do_you_delete_bookmark);
                // Pressing OK passes this listener to DialogClickListener code 11; cancel has no
                // listener.
                builder.setPositiveButton(android.R.string.ok, new DialogClickListener(11, this));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
        }
    }

    public final int mode;
    public final FolderEditActivity activity;
}
