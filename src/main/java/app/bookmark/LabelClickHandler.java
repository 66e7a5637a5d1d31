/*
 * Click listener for the label editing screen's buttons. Kind 0 creates a root label and opens its
 * edit dialog, kind 1 opens the attach-label dialog for the activity's selected items, and any
 * other kind asks to confirm a bookmark delete. Each follow-up listener receives this handler so
 * it can reach the activity.
 */
package app.bookmark;

import android.view.View;

import com.seldetra.ralneno.bookmark.FenrirfsEditInLabelActivity;

import app.dialog.AlertDialogBuilder;
import app.autofill.BackgroundTask;
import app.backup.DialogClickListener;
import jp.co.garlerio.android.ralneno.R;

public final class LabelClickHandler
        implements View.OnClickListener {
    public final int kind;
    public final FenrirfsEditInLabelActivity activity;

    public LabelClickHandler(FenrirfsEditInLabelActivity fenrirfsEditInLabelActivity, int index) {
        this.kind = index;
        this.activity = fenrirfsEditInLabelActivity;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View cast) {
        LabelClickHandler outer = this;
        int i = this.kind;
        FenrirfsEditInLabelActivity fenrirfsEditInLabelActivity = this.activity;
        switch(i) {
            case 0: {
                BookmarkRepository.createRootLabel().showEditDialog(new BackgroundTask(7, outer));
                return;
            }
            case 1: {
                // Building the adapter runs its label queries before the dialog appears. OK hands
                // the same adapter to BookmarkDialogClickListener, so the choices in its
                // selectionStates can be read there.
                AttachLabelAdapter adapter = new AttachLabelAdapter(fenrirfsEditInLabelActivity.selectedItems);
                AlertDialogBuilder builder = new AlertDialogBuilder(fenrirfsEditInLabelActivity);
                builder.setTitle(R.string.attach_label);
                builder.setAdapter(adapter, null);
                builder.setPositiveButton(android.R.string.ok, new BookmarkDialogClickListener(outer, 3, adapter));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
            default: {
                AlertDialogBuilder builder0 = new AlertDialogBuilder(fenrirfsEditInLabelActivity);
                builder0.setMessage(R.string.do_you_delete_bookmark);
                builder0.setPositiveButton(android.R.string.ok, new DialogClickListener(9, outer));
                builder0.setNegativeButton(android.R.string.cancel, null);
                builder0.show();
            }
        }
    }
}
