/*
 * Handles the action buttons of the group edit screen, with `mode` choosing the action. Mode 0
 * creates a label or a label group, and mode 1 lists every bookmark group in a dialog. Any other
 * mode asks before deleting a bookmark and hands the confirmation to a DialogClickListener that
 * gets this listener back.
 */
package app.bookmark;

import android.app.Activity;
import android.view.View;

import com.seldetra.ralneno.bookmark.FenrirfsEditInGroupActivity;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

import app.autofill.BackgroundTask;
import app.autofill.ConfigListAdapter;
import app.backup.ActionCallback;
import app.backup.DialogClickListener;
import app.legacy.DispatchTask;
import app.widget.AppUiHelper;
import app.dialog.CallbackHolder;
import app.dialog.AlertDialogBuilder;
import app.alert.AlertDialogParams;

public final class ActionClickListener2 implements View.OnClickListener {
    public final FenrirfsEditInGroupActivity activity;
    public final int mode;

    public ActionClickListener2(FenrirfsEditInGroupActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            default:
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setMessage(R.string.do_you_delete_bookmark);
                // Only OK gets a handler; cancel passes null and just closes the dialog.
                builder.setPositiveButton(android.R.string.ok, new DialogClickListener(8, this));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                break;
            case 0:
                BookmarkNode group = activity.group;
                BackgroundTask task = new BackgroundTask(6, this);
                // Inside the label-management root the user picks between a label group and a
                // plain label; both choices share one BackgroundTask, told apart by the 1 or 0
                // given to CallbackRunnable.
                if (group.uuid.equals("{00000000-0000-0000-2000-000000000001}")) {
                    CallbackHolder holder = new CallbackHolder(activity, null);
                    holder.addItem(R.string.create_label_group, new CallbackRunnable(task, 1), true);
                    holder.addItem(R.string.create_label, new CallbackRunnable(task, 0), true);
                    holder.show();
                    return;
                }
                // Outside that root no choice is offered, and a new root label goes straight to
                // its edit dialog.
                BookmarkRepository.createRootLabel().showEditDialog(task);
                break;
            case 1:
                ArrayList list = BookmarkGroup.getGroups();
                AppUiHelper helper = new AppUiHelper((Activity)activity);
                // The four helper lists are appended together in each pass, so they stay the same
                // length and one index reads the action, flag, name and task of the same group.
                for (Object o : list) {
                    BookmarkNode node = (BookmarkGroup)o;
                    ActionCallback action = new ActionCallback(2, node);
                    // onFinish gives the localized name for the fixed groups and the stored title
                    // for the rest.
                    String name = node.onFinish();
                    DispatchTask task2 = new DispatchTask(this, node, 9, false);
                    ((ArrayList)helper.fileName).add(action);
                    ((ArrayList)helper.options).add(Integer.valueOf(0));
                    ((ArrayList)helper.flags).add(name);
                    ((ArrayList)helper.extras).add(task2);
                }
                builder = (AlertDialogBuilder)helper.builder;
                ((AlertDialogParams)builder.params).title = (String)helper.path;
                builder.setAdapter(new ConfigListAdapter(1, helper), new DialogClickListener(27, helper));
                builder.show();
                break;
        }
    }
}
