/*
 * Copies the edited title, URL and chosen folder into the bookmark, saves it with a BackgroundTask
 * listener, and stores that folder id as the last selected folder.
 */
package app.bookmark;

import android.widget.EditText;
import android.widget.Spinner;

import app.autofill.BackgroundTask;
import app.browser2.AppSettings;

public final class LoginSubmitAction
        implements Runnable {
    public final BookmarkEntry entry;
    public final EditText titleEdit;
    public final EditText urlEdit;
    public final LabelSpinnerAdapter folderAdapter;
    public final Spinner folderSpinner;
    public final LabelChoiceAdapter labelAdapter;

    public LoginSubmitAction(BookmarkEntry bookmarkEntry, EditText titleEditText, EditText urlEditText, LabelSpinnerAdapter folderContainer, Spinner cast, LabelChoiceAdapter dialogController) {
        this.entry = bookmarkEntry;
        this.titleEdit = titleEditText;
        this.urlEdit = urlEditText;
        this.folderAdapter = folderContainer;
        this.folderSpinner = cast;
        this.labelAdapter = dialogController;
    }

    @Override
    public final void run() {
        String contentUuid = this.titleEdit.getText().toString();
        this.entry.title = contentUuid;
        this.entry.url = this.urlEdit.getText().toString();
        // The spinner position indexes folderAdapter.items, so the adapter's list must be in the
        // same order as the spinner's rows.
        int selectedItemPosition = this.folderSpinner.getSelectedItemPosition();
        this.entry.parentId = ((BookmarkFolder)this.folderAdapter.items.get(selectedItemPosition)).remoteId;
        BackgroundTask task = new BackgroundTask(4, this);
        this.entry.saveWithListener(true, task);
        // The last-folder setting is written right after saveWithListener returns, without waiting
        // for the listener.
        AppSettings.instance.bookmarkLastSelectedFolderId.set(this.entry.parentId);
    }
}
