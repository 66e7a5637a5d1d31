/*
 * Handles the positive button of several form dialogs, with the integer action choosing what
 * subject, input and callback stand for. Action 0 validates and saves a label group name. Action 1
 * starts a download with the chosen file name. Action 2 accepts the directory picked in a file
 * list. Any other action clears a JSON record's name and url and saves it. Validation failures
 * show an error dialog instead of applying the change.
 */
package app.bookmark;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.Objects;

import jp.co.garlerio.android.ralneno.R;

import app.alert.AlertDialogParams;
import app.backup.DialogClickListener;
import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.dialog.AlertDialogBuilder;
import app.json.JsonObject;
import app.async.AsyncTask2;
import app.ui.BookmarkItem;
import app.util.FileListAdapter;
import app.util.ViewUtils;
import app.widget.AppUiHelper;

public final class FormDialogClickListener implements DialogInterface.OnClickListener {
    public final Object subject;
    public final Object input;
    public final int action;
    public final Object callback;

    public FormDialogClickListener(Object subject, Object input, Object callback, int action) {
        this.action = action;
        this.subject = subject;
        this.input = input;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so behavior depends only on action.
        switch (action) {
            case 0: {
                BookmarkGroup group = (BookmarkGroup)this.subject;
                EditText editText = (EditText)this.input;
                String text = editText.getText().toString();
                BookmarkRepository bookmarkStore = AppDatabases.database;
                // Blocks until the repository looks up an existing group with the entered name.
                BookmarkGroup checkGroup = (BookmarkGroup)bookmarkStore.executor.submit(new QueryCallable(bookmarkStore, text, 0)).get();
                int errorMsg;
                // An empty name is checked first, so it reports the enter-name error even when the
                // lookup found a group.
                if (text.length() == 0) {
                    errorMsg = R.string.enter_name;
                } else {
                    // A name counts as taken only when the group found is a different group.
                    // Because Objects.equals is used, an unsaved group with a null remoteId
                    // conflicts with any saved group of the same name.
                    if (checkGroup != null && !Objects.equals(checkGroup.remoteId, group.remoteId)) {
                        errorMsg = R.string.label_group_name_already_exists;
                    } else {
                        group.title = text;
                        AsyncTask2 groupFuture = bookmarkStore.loadLabelsAsync();
                        BookmarkGroup checkGroup2 = (BookmarkGroup) groupFuture.get();
                        // The parent is always reset to the group returned by loadLabelsAsync,
                        // whatever the group had before.
                        group.parentId = checkGroup2.remoteId;
                        group.saveWithListener(true, null);
                        ((Runnable) this.callback).run();
                        break;
                    }
                }
                AlertDialogBuilder db = new AlertDialogBuilder(BookmarkNode.defaultOwner.getTopPage());
                db.setTitle(R.string.error);
                db.setMessage(errorMsg);
                // OK on the error dialog goes to DialogClickListener code 2 with this listener, so
                // the form can be shown again.
                db.setPositiveButton(android.R.string.ok, new DialogClickListener(2, this));
                db.show();
                break;
            }
            case 1: {
                AppUiHelper uiHelper = (AppUiHelper)this.subject;
                EditText editText = (EditText)this.input;
                // An empty file name reopens the download dialog instead of starting a download.
                if (editText.getText().length() == 0) {
                    uiHelper.showDownloadDialog();
                    break;
                }
                AppSettings2 as = AppSettings.instance;
                // A checked box means do not ask again, so the stored ask-when-downloading flag is
                // set to its inverse.
                as.detailsAskWhenDownloading.set(!((CheckBox) this.callback).isChecked());
                as.detailsLastDownloadDir.set(((File) uiHelper.path).getPath());
                Activity host = (Activity)uiHelper.host;
                String part1 = (String)uiHelper.options;
                String part2 = (String)uiHelper.flags;
                String part3 = (String)uiHelper.extras;
                String part4 = (String)uiHelper.builder;
                File file = (File) uiHelper.path;
                // The target file is the chosen directory joined with the entered name; the four
                // string fields of the helper are passed through unchanged.
                ViewUtils.startDownload(host, new File(file, editText.getText().toString()), part1, part2, part3, part4);
                break;
            }
            case 2:  {
                AppUiHelper uiHelper = (AppUiHelper)this.subject;
                ListView lv = (ListView)this.input;
                File dir = ((FileListAdapter)lv.getAdapter()).directory;
                // Only a directory accepted by isUsableDirectory replaces the helper's path, and
                // the button then shows the absolute path. Otherwise the path stays as it was and
                // a bare error alert is shown.
                if (ViewUtils.isUsableDirectory(dir)) {
                    uiHelper.path = dir;
                    Object cb = this.callback;
                    ((Button)cb).setText(dir.getAbsolutePath());
                    break;
                }
                AlertDialogBuilder db = new AlertDialogBuilder((Activity) uiHelper.host);
                ((AlertDialogParams)db.params).message = "error";
                db.setPositiveButton(android.R.string.ok, null);
                db.show();
                break;
            }
            default: {
                JsonObject json = (JsonObject)this.input;
                // Name and url are reset to empty strings, and then the usual sites are saved,
                // their listeners told and the callback run, in that order.
                json.putString("name", "");
                json.putString("url", "");
                Object supervisor = this.subject;
                ((BookmarkItem)supervisor).save();
                ((BookmarkItem)supervisor).notifyChanged();
                ((Runnable) this.callback).run();
                break;
            }
        }
    }
}
