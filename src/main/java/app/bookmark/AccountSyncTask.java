/*
 * Runs one of four background jobs, chosen by the constructor, and then reports the result in the
 * UI. Kinds 0 and 1 look up the bookmark for a tab, kind 2 posts an account change, and kind 3
 * posts a login check. onSuccess() does the work: it stores the bookmark in data, or hands a
 * PassResponse to applyResult(). onFinish() then reads kind, arg, target and data to update the
 * UI, so it relies on onSuccess() having filled data first. onFailure() shows errors only for
 * kinds 2 and 3.
 */
package app.bookmark;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.seldetra.ralneno.bookmark.BookmarkItemEditActivity;
import com.seldetra.ralneno.tab.Tab;

import jp.co.garlerio.android.ralneno.R;

import app.dialog.AlertDialogBuilder;
import app.browser2.AppSettings;
import app.browser2.BaseActivity;
import app.browser2.NavigationManager;
import app.chrome.TopBar;
import app.alert.AlertDialogParams;
import app.account.PassAccountState;
import app.pass.ui.MergeOptionAdapter;
import app.pass.ui.PassEditAccountClickListener;
import app.pass.ui.PassSyncHolder;
import app.settings.CheckedChangeListener;
import app.account.PassAccount;
import app.account.PassResponse;
import app.util.AppInfo;
import app.util.BooleanPreference;
import app.util.LongPreference;
import app.util.RequestParams;
import app.util.SharedInstances;
import app.widget.AppUiHelper;

// kind 0/1: bookmark lookup for a tab, 2: account change, 3: login
public final class AccountSyncTask
        extends SyncTask2 {
    /**
     * kind records which constructor built the task and picks the branch taken in onSuccess(),
     * onFinish() and onFailure(). Kinds 0 and 1 do the same lookup in onSuccess() but differ in
     * onFinish().
     */
    public final int kind;
    public final Object arg;
    public final Object target;
    public Object data;

    /**
     * Kind 3: data carries the first string and arg the second. onSuccess() posts them as username
     * and pass, and onFinish() hands both to the login dialog's button listener.
     */
    public AccountSyncTask(String peer, String offer, Runnable callback) {
        super(R.string.processing_login);
        this.kind = 3;
        this.data = peer;
        this.arg = offer;
        this.target = callback;
    }

    /**
     * Kind 1 holds the TopBar to repaint and the Tab to look up. Like kind 0 it passes 0 to
     * SyncTask2, where the other kinds pass a progress string resource. data stays null until
     * onSuccess() runs.
     */
    public AccountSyncTask(TopBar cast, Tab tab) {
        super(0);
        this.kind = 1;
        this.target = cast;
        this.arg = tab;
    }

    /**
     * Kind 0 holds the Tab and a Runnable. onFinish() runs the Runnable only after a quick add
     * saves a new bookmark.
     */
    public AccountSyncTask(Tab tab, Runnable callback) {
        super(0);
        this.kind = 0;
        this.arg = tab;
        this.target = callback;
    }

    /**
     * Kind 2: onSuccess() sends data as new_mail and arg as new_pass, authenticated with the
     * credentials already held in PassAccountState.account.
     */
    public AccountSyncTask(PassEditAccountClickListener listener, String loginTime, String logoutTime) {
        super(R.string.processing_account_info_change);
        this.kind = 2;
        this.target = listener;
        this.data = loginTime;
        this.arg = logoutTime;
    }

    private void discardText(String text) {
    }

    private void discardValue(String value) {
    }

    @Override
    public final void onSuccess() {
        switch(this.kind) {
            case 0:
                // The value from loadThumbnail().get() is cast to BookmarkEntry. A null result is
                // what onFinish() later treats as "tab not bookmarked".
                this.data = (BookmarkEntry)((Tab)this.arg).loadThumbnail().get();
                return;
            case 1:
                this.data = (BookmarkEntry)((Tab)this.arg).loadThumbnail().get();
                return;
            case 2: {
                PassAccount stat = PassAccountState.account;
                String mail = (String)this.data;
                String pass = (String)this.arg;
                PassResponse task;
                // Without a login nothing is posted. The message goes to applyResult in place of a
                // server response.
                if(!stat.isLoggedIn()) {
                    task = new PassResponse("not logged in");
                }
                else {
                    RequestParams req = new RequestParams();
                    req.put("username", stat.username);
                    req.put("pass", stat.password);
                    req.put("new_mail", mail);
                    req.put("new_pass", pass);
                    task = PassAccount.post("https://api.sync.example/sync/changeacc/", req);
                    // The stored password is replaced only when the response has no message,
                    // carries json, and the new password is non-empty. An empty new_pass changes
                    // the mail but leaves the saved password as it was.
                    if(task.message == null && task.json != null && !TextUtils.isEmpty(pass)) {
                        LongPreference pref = (LongPreference)SharedInstances.instance.builder;
                        // The new password is written encrypted under the preference's key.
                        // stat.password is then updated in memory so later posts authenticate with
                        // it.
                        pref.preferences.edit().putString(pref.key, AppInfo.encryptAes(pass, null)).apply();
                        stat.password = pass;
                    }
                }
                applyResult(task);
                return;
            }
            // Reached for kind 3. data and arg go out as username and pass. Unlike kind 2, nothing
            // is persisted here; any result handling is left to applyResult().
            default: {
                PassAccount stat = PassAccountState.account;
                String mail = (String)this.data;
                String pass = (String)this.arg;
                PassResponse task;
                if(stat.isLoggedIn()) {
                    task = new PassResponse("already logged in");
                }
                else {
                    RequestParams req = new RequestParams();
                    req.put("username", mail);
                    req.put("pass", pass);
                    task = PassAccount.post("https://api.sync.example/sync/check/", req);
                }
                applyResult(task);
                return;
            }
        }
    }

    @Override
    public final void onFinish() {
        int kind = this.kind;
        Object object0 = this.arg;
        Object object1 = this.target;
        switch(kind) {
            case 0: {
                Tab tab = (Tab)object0;
                BookmarkEntry bookmark = (BookmarkEntry)this.data;
                // A found bookmark opens its edit screen. Without one, the bookmarkAddQuickly
                // setting picks between opening the add screen and saving silently.
                if(bookmark != null) {
                    BookmarkItemEditActivity.startEdit(bookmark);
                    return;
                }
                if(!AppSettings.instance.bookmarkAddQuickly.get()) {
                    BookmarkItemEditActivity.startAdd(tab.getTitleOrUrl(), tab.content.url);
                    return;
                }
                // Quick add: the entry takes the tab's title or URL and its URL, is not permanent,
                // and goes in the folder from BookmarkDataLoader kind 6. After the save,
                // removeItem is called with the work tray label's remoteId, and then the callback
                // runs.
                String label = tab.getTitleOrUrl();
                String url = tab.content.url;
                Boolean permanent = Boolean.FALSE;
                BookmarkRepository store = AppDatabases.database;
                Long folderId = ((BookmarkFolder)store.executor.submit(new BookmarkDataLoader(store, 6)).get()).remoteId;
                BookmarkEntry entry = new BookmarkEntry(null, null, label, url, "", null, null, null, permanent, folderId, null, null, null, null);
                entry.saveWithListener(true, null);
                entry.removeItem(((LabelItem)store.loadWorkTrayAsync().get()).remoteId);
                ((Runnable)object1).run();
                return;
            }
            case 1: {
                TopBar topBar = (TopBar)object1;
                // The star is repainted only while the looked-up tab is still current, so a lookup
                // that finishes after a tab switch leaves the bar alone. Null data gives the add
                // icon in the flavor color; a bookmark gives the filled star in yellow.
                if(((Tab)object0).isCurrent()) {
                    if(((BookmarkEntry)this.data) == null) {
                        topBar.bookmarkButton.setImageResource(R.drawable.ic_bookmark_add_24dp);
                        topBar.bookmarkButton.setDefaultColorFilter(R.color.flavor_icon);
                        return;
                    }
                    topBar.bookmarkButton.setImageResource(R.drawable.ic_bookmark_24dp);
                    topBar.bookmarkButton.setDefaultColorFilter(R.color.bookmark_star_yellow);
                }
                return;
            }
            case 2: {
                ((PassEditAccountClickListener)object1).activity.finish();
                // Kind 2 closes the account edit screen held by the listener before the toast
                // confirms the change.
                AppInfo.showToast(R.string.account_info_changed, false);
                return;
            }
            // Kind 3 builds the login dialog on the top page. The sync checkbox starts from a
            // stored BooleanPreference, and the merge spinner starts at its first option. The
            // click listener receives both strings, both views and the callback.
            default: {
                String loginTime = (String)this.data;
                String logoutTime = (String)object0;
                Runnable callback = (Runnable)object1;
                NavigationManager nav = PassSyncHolder.syncClient;
                Activity page = nav.getTopPage();
                LayoutInflater layoutInflater = (LayoutInflater)page.getSystemService("layout_inflater");
                View view = layoutInflater.inflate(R.layout.pass_login_dialog, null);
                CheckBox syncCheckBox = (CheckBox)view.findViewById(R.id.sync_check);
                Spinner mergeOptionSpinner = (Spinner)view.findViewById(R.id.sync_spinner);
                // The listener is attached before setChecked, so a stored false value also reaches
                // the merge spinner through it.
                syncCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(5, mergeOptionSpinner));
                AppUiHelper sharedBooleans = SharedInstances.instance;
                syncCheckBox.setChecked(((BooleanPreference)sharedBooleans.host).get());
                mergeOptionSpinner.setAdapter(new MergeOptionAdapter());
                mergeOptionSpinner.setSelection(0);
                BaseActivity activity = nav.getTopPage();
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                AlertDialogParams params = (AlertDialogParams)builder.params;
                params.view = view;
                // The dialog can't be cancelled, and its only button is Go.
                params.cancelable = false;
                builder.setPositiveButton(R.string.go, new InputDialogClickListener(loginTime, logoutTime, syncCheckBox, mergeOptionSpinner, callback));
                builder.show();
                return;
            }
        }
    }

    @Override
    public final void onFailure(String error_msg) {
        // Failures of the bookmark lookups (kinds 0 and 1) are dropped with no message. Kind 2
        // shows the error in a dialog titled "error" with a close button. Kind 3 and any other
        // kind go to SyncTask2.showError.
        switch(this.kind) {
            case 0:
            case 1: {
                break;
            }
            case 2: {
                BaseActivity activity = BaseActivity.appState.getTopPage();
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.error);
                ((AlertDialogParams)builder.params).message = error_msg;
                builder.setPositiveButton(R.string.close, null);
                builder.show();
                break;
            }
            default: {
                SyncTask2.showError(error_msg);
                return;
            }
        }
    }
}
