/*
 * Runs one of three folder steps, selected by kind, on the folder and on the fragment host reached
 * through the long-click holder. Kind 0 asks for delete confirmation and kind 1 opens the folder's
 * edit dialog. Both hand this task on to a further callback with its own code. Any other kind
 * applies the folder's changes and closes the host's activity.
 */
package app.bookmark;

import app.dialog.AlertDialogBuilder;
import app.autofill.BackgroundTask;
import app.backup.DialogClickListener;

import jp.co.garlerio.android.ralneno.R;

public final class FolderDeleteTask implements Runnable {

    public FolderDeleteTask(ItemLongClickListener holder, BookmarkFolder folder, int kind) {
        super();
        this.kind = kind;
        this.holder = holder;
        this.folder = folder;
    }

    @Override
    public final void run() {
        AlertDialogBuilder builder;
        switch (this.kind) {
            case 0: {
                builder = new AlertDialogBuilder(((FolderFragment) this.holder.host).h());
                builder.setTitle(android.R.string.dialog_alert_title);
                builder.setMessage(R.string.do_you_delete_bookmark_folder);
                // Pressing OK passes this task to DialogClickListener code 12; the cancel button
                // has no listener.
                builder.setPositiveButton(android.R.string.ok, new DialogClickListener(12, this));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
            case 1: {
                this.folder.showEditDialog(null, new BackgroundTask(10, this));
                return;
            }
        }

        // Reached for any kind other than 0 or 1. The changes are applied before the host activity
        // is finished.
        this.folder.applyChanges();
        ((FolderFragment) this.holder.host).h().finish();
    }

    public final int kind;

    public final ItemLongClickListener holder;

    public final BookmarkFolder folder;
}
