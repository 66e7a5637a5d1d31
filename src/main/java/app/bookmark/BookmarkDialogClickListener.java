/*
 * Handles the button clicks of bookmark-related dialogs, choosing its behavior from the integer
 * action given at construction and reading target and payload as whatever that action expects.
 * Actions 0 to 2 only open a second confirmation dialog, whose OK button is a DialogClickListener
 * holding this listener, so the actual deletion runs on that second click. Other actions apply
 * label changes, check an account password, reinstall an extension, hand a selection to a
 * callback, accept the search suggestion prompt, or remove a custom toolbar button. Each action
 * casts target and payload to fixed types, so a listener built with mismatched objects fails with
 * a ClassCastException on click.
 */
package app.bookmark;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashSet;

import jp.co.garlerio.android.ralneno.R;

import app.backup.DialogClickListener;
import app.browser2.AppSettings;
import app.extensions.ExtensionInfo;
import app.extensions.ExtensionServices;
import app.extensions.FileInstallTask;
import app.extensions.UserScriptStore;
import app.account.PassAccountState;
import app.pass.ui.PassEditAccountClickListener;
import app.util.ResultCallback;
import app.util.ViewUtils;
import app.widget.CursorHolder;
import app.websearch.suggest.SuggestionPanel;
import app.chrome.TaskRunner;
import app.actionable.Actionable;
import app.actionable.CustomButtonAdapter;
import app.actionable.CustomButtonListFragment;
import app.actionable.ToolbarButtonItem;
import app.actionable.ViewInflater;
import app.dialog.AlertDialogBuilder;
import com.seldetra.ralneno.tab.TabResultCallback;

//region BookmarkDialogClickListener
public final class BookmarkDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Context object for the chosen action: for example a LabelClickHandler for action 3, an
     * ExtensionInfo for action 5, or an ItemLongClickListener for the default branch.
     */
    public final Object target;
    /**
     * Second action-specific object, such as the AttachLabelAdapter, the password dialog view, a
     * callback, a Runnable or the ToolbarButtonItem to remove.
     */
    public final Object payload;
    /**
     * Selects the switch branch in onClick; values with no case of their own, including 6 and the
     * 9 passed by ItemLongClickListener, fall to the default branch.
     */
    public final int action;

    public BookmarkDialogClickListener(Object target, int action, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so the same branch runs for whichever button this
        // listener is attached to.
        switch (action) {
            case 0: {
                AlertDialogBuilder db = new AlertDialogBuilder(BookmarkNode.defaultOwner.getTopPage());
                db.setMessage(R.string.do_you_delete_bookmark_folder);
                // Code 1 with this listener as context lets DialogClickListener reach the folder
                // and runnable stored here when the user confirms.
                db.setPositiveButton(android.R.string.ok, new DialogClickListener(1, this));
                db.setNegativeButton(android.R.string.cancel, null);
                db.show();
                break;
            }
            case 1: {
                AlertDialogBuilder db = new AlertDialogBuilder(BookmarkNode.defaultOwner.getTopPage());
                db.setMessage(R.string.do_you_delete_label_group);
                db.setPositiveButton(android.R.string.ok, new DialogClickListener(3, this));
                db.setNegativeButton(android.R.string.cancel, null);
                db.show();
                break;
            }
            case 2: {
                AlertDialogBuilder db = new AlertDialogBuilder(BookmarkNode.defaultOwner.getTopPage());
                db.setMessage(R.string.do_you_delete_label);
                db.setPositiveButton(android.R.string.ok, new DialogClickListener(7, this));
                db.setNegativeButton(android.R.string.cancel, null);
                db.show();
                break;
            }

            // Only labels whose new state is non-null and differs from the original check state
            // are touched. For example, with original states [true, false] and new states [true,
            // true], only index 1 is applied to every entry.
            case 3: {
                AttachLabelAdapter adapter = (AttachLabelAdapter) payload;
                HashSet<BookmarkEntry> entries = adapter.entries;
                ArrayList<LabelItem> labels = adapter.items;
                ArrayList<Boolean> newStates = adapter.selectionStates;
                for (int i = 0; i < labels.size(); i++) {
                    // The comparison uses != on Boolean objects, so it compares references; it
                    // matches value equality only when both values are the shared Boolean.TRUE or
                    // Boolean.FALSE instances.
                    if (newStates.get(i) != null && newStates.get(i) != adapter.checkStates.get(i)) {
                        LabelItem label = labels.get(i);
                        if (newStates.get(i)) { // Add to label
                            for (BookmarkEntry entry : entries) {
                                entry.removeItem(label.remoteId);
                            }
                        } else { // Remove from label
                            for (BookmarkEntry entry : entries) {
                                entry.moveToFolder(label.remoteId);
                            }
                        }
                    }
                }
                // After every changed label is applied, the label list shown by the handler's
                // activity is reloaded once, so it reflects all of the changes together.
                LabelSpinnerAdapter labelWindowAdapter = ((LabelClickHandler) target).activity.adapter;
                labelWindowAdapter.reloadItems();
                break;
            }
            case 4: {
                EditText passwordView = (EditText)((View)payload).findViewById(R.id.password_edit);
                // Surrounding whitespace is trimmed before comparing, so a password typed with a
                // trailing space still matches the stored account password.
                String password = passwordView.getText().toString().trim();
                if (password.equals(PassAccountState.account.password)) {
                    // On a match, the account work is queued as a sync task in mode 2, which by
                    // SyncTask2.enqueue shows a progress dialog.
                    new AccountProcessTask(this).enqueue(2);
                } else {
                    // On a mismatch, target must be a DialogClickListener whose target is a
                    // PassEditAccountClickListener; its activity hosts the error dialog.
                    PassEditAccountClickListener listener = (PassEditAccountClickListener)((DialogClickListener)target).target;
                    AlertDialogBuilder builder = new AlertDialogBuilder(listener.activity);
                    builder.setTitle(R.string.error);
                    builder.setMessage(R.string.password_incorrect);
                    builder.setPositiveButton(R.string.close, null);
                    builder.show();
                }
                break;
            }
            case 5: {
                UserScriptStore database = ExtensionServices.database;
                ExtensionInfo info = (ExtensionInfo)target;
                // Downloads and installs again from the extension's update URL under its current
                // name; the TaskRunner with code 24 wraps this listener so that completion can
                // reach it.
                new FileInstallTask(database, info.updateUrl, info.name,
                    new TaskRunner(24, this)).execute(new Void[0]);
                break;
            }
            case 7: {
                ((ResultCallback) payload).onResult(((CursorHolder) target).selected);
                break;
            }
            case 8: {
                SuggestionPanel panel = (SuggestionPanel)target;
                // Sets both the panel flag and the persistent setting, so the acceptance holds for
                // this panel and for later sessions; the follow-up runnable is posted rather than
                // run inline.
                panel.agreed = true;
                AppSettings.instance.pickupSearchAccepted.set(true);
                Runnable runnable = (Runnable)payload;
                ViewUtils.post(runnable);
                break;
            }
            default: {
                // Reached from ItemLongClickListener's default branch, where target is that
                // listener and payload is the button to delete. The button's inflater is released
                // before the button is dropped from the list.
                Actionable item = (ToolbarButtonItem) payload;
                ViewInflater action = item.action;
                if (action != null) {
                    action.release();
                }
                TabResultCallback callback = (TabResultCallback)((ItemLongClickListener) target).host;
                CustomButtonListFragment fragment = (CustomButtonListFragment) callback.target;
                fragment.buttons.remove(item);
                CustomButtonListFragment buttons = (CustomButtonListFragment)callback.target;
                // The fragment is marked dirty before the adapter is notified, so the changed
                // button list is known to need saving.
                buttons.dirty = true;
                ((CustomButtonAdapter) buttons.listView.getAdapter()).notifyDataSetChanged();
                break;
            }
        }
    }

}
//endregion
