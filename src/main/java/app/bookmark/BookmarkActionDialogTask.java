/*
 * Runs one action on a bookmark entry, reaching the list through the long-click owner's host,
 * which is cast to BookmarkListFragment. Action 0 only asks for confirmation. Action 1 and any
 * other value look up the work tray label, pass its remoteId to removeItem or moveToFolder, and
 * then reload the list adapter.
 */
package app.bookmark;

import app.backup.DialogClickListener;
import app.dialog.AlertDialogBuilder;

import jp.co.garlerio.android.ralneno.R;

public final class BookmarkActionDialogTask implements Runnable {
   public final int action;
   public final BookmarkEntry item;
   public final ItemLongClickListener owner;

   public BookmarkActionDialogTask(ItemLongClickListener owner, BookmarkEntry item, int action) {
      this.action = action;
      this.item = item;
      this.owner = owner;
   }

   @Override
   public final void run() {
      AlertDialogBuilder builder;
      LabelItem workTray;
      switch(this.action) {
      case 0:
         builder = new AlertDialogBuilder(((BookmarkListFragment)this.owner.host).h());
         builder.setTitle(android.R.string.dialog_alert_title);
         builder.setMessage(R.string.do_you_delete_bookmark);
         // Cancel has no listener, so only OK goes on to the DialogClickListener with code 10 that
         // holds this task.
         builder.setPositiveButton(android.R.string.ok, new DialogClickListener(10, this));
         builder.setNegativeButton(android.R.string.cancel, null);
         builder.show();
         return;
      case 1:
         // The tray label is read with get() before its remoteId is used.
         workTray = (LabelItem)AppDatabases.database.loadWorkTrayAsync().get();
         this.item.removeItem(workTray.remoteId);
         ((BookmarkListFragment)this.owner.host).adapter.reload();
         return;
      default:
         workTray = (LabelItem)AppDatabases.database.loadWorkTrayAsync().get();
         this.item.moveToFolder(workTray.remoteId);
         ((BookmarkListFragment)this.owner.host).adapter.reload();
      }
   }
}
