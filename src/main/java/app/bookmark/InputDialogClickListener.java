/*
 * Handles the OK button of three input dialogs; the constructor picks which one through `action`
 * and fills the shared fields. Action 0 saves an edited folder's title and parent, action 1 stores
 * login credentials and may start a sync, and action 2 edits a JSON site entry. Each branch ends
 * by running `callback`, either directly or, for a login with sync, from SyncTask.onFinish.
 */
package app.bookmark;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import app.browser2.AppSettings;
import app.ui.BookmarkItem;
import app.util.AppInfo;
import app.util.BasePreference;
import app.util.LongPreference;
import app.util.SharedInstances;
import app.util.StringPreference;
import app.widget.AppUiHelper;
import app.json.JsonObject;
import app.account.PassAccount;
import app.account.PassAccountState;

public final class InputDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Runnable callback;
    /**
     * first, second, third and view hold different objects per action, and each constructor fills
     * them in its own parameter order, so check the constructor before changing a cast in onClick.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final View view;

    public InputDialogClickListener(BookmarkFolder folder, EditText titleText, LabelSpinnerAdapter folderAdapter, Spinner parentSpinner, Runnable callback) {
        action = 0;
        this.first = folder;
        this.second = titleText;
        this.third = folderAdapter;
        this.view = parentSpinner;
        this.callback = callback;
    }

    public InputDialogClickListener(String username, String password, CheckBox doSync, Spinner syncOption, Runnable callback) {
        action = 1;
        this.first = doSync;
        this.second = username;
        this.third = password;
        this.view = syncOption;
        this.callback = callback;
    }

    public InputDialogClickListener(BookmarkItem editView, JsonObject json, EditText nameText, EditText urlText, Runnable callback) {
        action = 2;
        this.first = editView;
        this.second = nameText;
        this.third = json;
        this.view = urlText;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            // Action 2 writes name and url into the given JSON object. It then saves the usual
            // sites and tells their listeners before running the callback.
            default:
                JsonObject json = (JsonObject)third;
                json.putString("name", ((EditText)second).getText().toString());
                json.putString("url", ((EditText)view).getText().toString());
                BookmarkItem editView = (BookmarkItem)first;
                editView.save();
                editView.notifyChanged();
                callback.run();
                break;
            case 0:
                BookmarkFolder thiz = (BookmarkFolder)first;
                thiz.title = ((EditText)second).getText().toString();
                LabelSpinnerAdapter adapter = (LabelSpinnerAdapter)third;
                // The spinner position indexes adapter.items directly, so the spinner must show
                // exactly those items in that order.
                int selection = ((Spinner)view).getSelectedItemPosition();
                thiz.parentId = ((BookmarkFolder)adapter.items.get(selection)).remoteId;
                // True stamps a new lastUpdateTime even for a folder that already has one.
                thiz.saveWithListener(true, null);
                // The chosen parent id is also stored in the app settings.
                AppSettings.instance.bookmarkLastSelectedFolderId.set(thiz.parentId);
                callback.run();
                break;
            case 1:
                PassAccount account = PassAccountState.account;
                String username = (String)second;
                String password = (String)third;
                AppUiHelper helper = SharedInstances.instance;
                ((StringPreference)helper.flags).set(username);
                BasePreference holder = (LongPreference)helper.builder;
                holder.preferences.edit().putString(holder.key, AppInfo.encryptAes(password, null)).apply();
                account.username = username;
                account.password = password;
                // With sync checked, the callback is left to the SyncTask built from this
                // listener, which runs it in onFinish; SyncTask's failure path for this stage does
                // not run it.
                if (((CheckBox)first).isChecked()) {
                    (new SyncTask(this, (SyncMode)((Spinner)view).getSelectedItem())).enqueue(2);
                } else {
                    callback.run();
                }
        }
    }
}
