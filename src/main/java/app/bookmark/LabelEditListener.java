/*
 * Handles the confirm button of a label edit dialog. It reads the entered name and looks up a
 * label already matching it. It then either writes the name, colour index and parent onto the
 * label, saves it and runs the callback, or shows an error dialog. That dialog's OK is wired to a
 * DialogClickListener holding this listener.
 */
package app.bookmark;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import app.backup.DialogClickListener;
import app.dialog.AlertDialogBuilder;

import jp.co.garlerio.android.ralneno.R;

public final class LabelEditListener implements DialogInterface.OnClickListener {
   public final ItemListAdapter colorOptions;
   public final Spinner colorSpinner;
   public final Runnable callback;
   public final Spinner parentSpinner;
   public final LabelItem label;
   public final EditText nameInput;

   public LabelEditListener(LabelItem label, EditText nameInput, Spinner colorSpinner, ItemListAdapter colorOptions, Spinner parentSpinner, Runnable callback) {
      this.label = label;
      this.nameInput = nameInput;
      this.colorSpinner = colorSpinner;
      this.colorOptions = colorOptions;
      this.parentSpinner = parentSpinner;
      this.callback = callback;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      String name = this.nameInput.getText().toString();
      BookmarkRepository database = AppDatabases.database;
      // The lookup runs even for an empty name; its result is only checked once the name is
      // non-empty.
      LabelItem existing = (LabelItem)database.executor.submit(new QueryCallable(database, name, 1)).get();
      int messageId;
      if(name.length() == 0) {
         messageId = R.string.enter_name;
      } else {
         LabelItem label = this.label;
         // A label with the same name is only allowed if it is this label itself
         if(existing == null || existing.remoteId.equals(label.remoteId)) {
            label.title = name;
            // Stores the colour spinner's selected index, not a colour value.
            label.position = this.colorSpinner.getSelectedItemPosition();
            int selected = this.parentSpinner.getSelectedItemPosition();
            // The parent spinner's position indexes colorOptions.items, so that list must be in
            // the same order as the spinner's entries.
            label.parentId = ((BookmarkGroup)this.colorOptions.items.get(selected)).remoteId;
            label.saveWithoutCallback(true);
            this.callback.run();
            return;
         }

         messageId = R.string.label_name_already_exists;
      }

      AlertDialogBuilder builder = new AlertDialogBuilder(BookmarkNode.defaultOwner.getTopPage());
      builder.setTitle(R.string.error);
      builder.setMessage(messageId);
      builder.setPositiveButton(android.R.string.ok, new DialogClickListener(6, this));
      builder.show();
   }
}
