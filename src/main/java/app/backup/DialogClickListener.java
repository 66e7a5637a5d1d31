/*
 * Routes button and item clicks from many dialogs through one listener. The constructor fixes
 * kind, and onClick switches on it and casts target to the type that case expects, so a kind
 * paired with a target of another type fails with ClassCastException. Cases 14, 17, 26, 27 and 28
 * use which as the index of the chosen list item; the rest ignore it. Many cases remove a
 * bookmark, folder, group or label and then refresh a list or run a callback, while others queue
 * work on an executor or task queue. Any kind without its own case, negatives included, runs the
 * default branch.
 */
package app.backup;

import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.TabView;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bookmark.AccountProcessTask;
import app.bookmark.ActionClickListener2;
import app.bookmark.BookmarkActionDialogTask;
import app.bookmark.BookmarkDialogClickListener;
import app.bookmark.BookmarkEntry;
import app.bookmark.BookmarkFolder;
import app.bookmark.BookmarkGroup;
import app.bookmark.BookmarkListFragment;
import app.bookmark.BookmarkNode;
import app.bookmark.DialogClickHandler;
import app.bookmark.FolderEditClickListener;
import app.bookmark.FolderDeleteTask;
import app.bookmark.FolderFragment;
import app.bookmark.FormDialogClickListener;
import app.bookmark.GroupListAdapter;
import app.bookmark.ItemLongClickListener;
import app.bookmark.LabelChoiceAdapter;
import app.bookmark.LabelClickHandler;
import app.bookmark.LabelEditListener;
import app.bookmark.LabelItem;
import app.bookmark.MultiTask;
import app.browser2.BaseActivity;
import app.chrome.TabAction;
import app.minetra.DeleteTask;
import app.alert.AlertDialogParams;
import app.dialog.AlertDialogBuilder;
import app.extensions.ExtensionInfo;
import app.extensions.ExtensionInstallHolder;
import app.extensions.SlexPanelHolder;
import app.extensions.UserScriptStore;
import app.extensions.ExtensionServices;
import app.feed.TopicsStoreHolder;
import app.feed.FeedJob;
import app.feed.TopicManager;
import app.feed.TopicSource;
import app.feed.TopicsStore;
import app.legacy.DispatchTask;
import app.dialog.CallbackHolder;
import gesture.ChoiceSettingItem;
import app.account.PassAccountState;
import app.pass.ui.AccountCreateCallback;
import app.pass.ui.PassEditAccountClickListener;
import app.pass.ui.SignupTask;
import app.settings.PreferenceDialog;
import app.ui.IndexedTask;
import app.util.AppInfo;
import app.util.ResultCallback;
import app.widget.AppUiHelper;
import app.widget.CursorHolder;

import com.seldetra.ralneno.bookmark.BookmarkItemEditActivity;
import com.seldetra.ralneno.bookmark.FenrirfsEditInGroupActivity;
import com.seldetra.ralneno.bookmark.FenrirfsEditInLabelActivity;
import com.seldetra.ralneno.bookmark.FolderEditActivity;
import com.seldetra.ralneno.main.CheckCacheDirActivity;
import com.seldetra.ralneno.main.CheckFilesDirActivity;
import com.seldetra.ralneno.pass.PassNewAccountActivity;
import com.seldetra.ralneno.settings.ClearDataDialogPreference;

import java.util.ArrayList;
import java.util.HashSet;

import jp.co.garlerio.android.ralneno.R;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    // Selects which action onClick performs; target holds the state that action works on.
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                BackupEntry entry = (BackupEntry) this.target;
                // The RestoreTask object is not kept; its constructor gets the backup group, the
                // top page and both locations. dir is null on Android 10 and later, since
                // BackupEntry sets it only in its older-version branch.
                new RestoreTask(entry.source, BackupGroup.log.getTopPage(), entry.treeUri, entry.dir);
                return;
            }
            case 1: {
                // Kinds 1, 3 and 7 share this shape: the item is removed first, and the payload
                // Runnable runs only after remove() returns.
                BookmarkDialogClickListener bookmarkDialogClickListener = (BookmarkDialogClickListener) this.target;
                ((BookmarkFolder) bookmarkDialogClickListener.target).remove();
                ((Runnable) bookmarkDialogClickListener.payload).run();
                return;
            }
            case 2: {
                FormDialogClickListener formDialogClickListener = (FormDialogClickListener) this.target;
                ((BookmarkGroup) formDialogClickListener.subject).showEditDialog((Runnable) formDialogClickListener.callback);
                return;
            }
            case 3: {
                BookmarkDialogClickListener bookmarkDialogClickListener = (BookmarkDialogClickListener) this.target;
                ((BookmarkGroup) bookmarkDialogClickListener.target).remove();
                ((Runnable) bookmarkDialogClickListener.payload).run();
                return;
            }
            case 4: {
                DialogClickHandler dialogClickHandler = (DialogClickHandler) this.target;
                LabelChoiceAdapter.populateLabels((LabelChoiceAdapter) dialogClickHandler.first, (LinearLayout) dialogClickHandler.second);
                return;
            }
            case 5: {
                BookmarkItemEditActivity activity = (BookmarkItemEditActivity) this.target;
                // The bookmark is removed before finish(), so the edit activity closes only after
                // the deletion call has returned.
                activity.bookmark.remove();
                activity.finish();
                return;
            }
            case 6: {
                LabelEditListener labelEditListener = (LabelEditListener) this.target;
                labelEditListener.label.showEditDialog(labelEditListener.callback);
                return;
            }
            case 7: {
                BookmarkDialogClickListener bookmarkDialogClickListener = (BookmarkDialogClickListener) this.target;
                ((LabelItem) bookmarkDialogClickListener.target).remove();
                ((Runnable) bookmarkDialogClickListener.payload).run();
                return;
            }
            case 8: {
                FenrirfsEditInGroupActivity fenrirfsEditInGroupActivity = ((ActionClickListener2) this.target).activity;
                // Kinds 8, 9 and 11 delete every selected node. The set is cleared only after the
                // loop, since clearing a HashSet during a for-each breaks the iteration, and the
                // adapter then refreshes once for the whole batch.
                for (BookmarkNode bookmarkNode : (HashSet<BookmarkNode>) fenrirfsEditInGroupActivity.selectedItems) {
                    bookmarkNode.remove();
                }
                fenrirfsEditInGroupActivity.selectedItems.clear();
                fenrirfsEditInGroupActivity.adapter.refresh();
                return;
            }
            case 9: {
                FenrirfsEditInLabelActivity fenrirfsEditInLabelActivity = ((LabelClickHandler) this.target).activity;
                for (BookmarkNode bookmarkNode2 : (HashSet<BookmarkNode>) fenrirfsEditInLabelActivity.selectedItems) {
                    bookmarkNode2.remove();
                }
                fenrirfsEditInLabelActivity.selectedItems.clear();
                fenrirfsEditInLabelActivity.adapter.reloadItems();
                return;
            }
            case 10: {
                BookmarkActionDialogTask bookmarkActionDialogTask = (BookmarkActionDialogTask) this.target;
                // Kinds 10, 12 and 13 delete a single item, then make the hosting fragment's
                // adapter reload or refilter.
                bookmarkActionDialogTask.item.remove();
                ((BookmarkListFragment) bookmarkActionDialogTask.owner.host).adapter.reload();
                return;
            }
            case 11: {
                FolderEditActivity folderEditActivity = ((FolderEditClickListener) this.target).activity;
                for (BookmarkNode bookmarkNode3 : (HashSet<BookmarkNode>) folderEditActivity.selectedItems) {
                    bookmarkNode3.remove();
                }
                folderEditActivity.selectedItems.clear();
                folderEditActivity.adapter.refresh();
                return;
            }
            case 12: {
                FolderDeleteTask folderDeleteTask = (FolderDeleteTask) this.target;
                folderDeleteTask.folder.remove();
                ((FolderFragment) folderDeleteTask.holder.host).adapter.applyFilter();
                return;
            }
            case 13: {
                DispatchTask dispatchTask = (DispatchTask) this.target;
                ((BookmarkNode) dispatchTask.arg1).remove();
                ((FolderFragment) ((ItemLongClickListener) dispatchTask.arg2).host).adapter.applyFilter();
                return;
            }
            case 14: {
                PreferenceDialog preferenceDialog = (PreferenceDialog) this.target;
                // Both fields are written before dismiss(), so anything that reacts to the
                // dismissal reads the clicked item index and the button value -1.
                preferenceDialog.clickedIndex = which;
                preferenceDialog.whichButton = -1;
                dialog.dismiss();
                return;
            }
            case 15: {
                // Expire every cookie stored for the page URL.
                String url = ((TabAction) this.target).tab.content.url;
                if (!TextUtils.isEmpty(url)) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookie = cookieManager.getCookie(url);
                    if (!TextUtils.isEmpty(cookie)) {
                        // Example: for the cookie string "a=1; b = 2" the split yields "a=1" and
                        // "b = 2". Their names "a" and "b" are each set again as "a=;Max-Age=0"
                        // and "b=;Max-Age=0".
                        String[] parts = cookie.split("\\s*;\\s*");
                        if (parts != null) {
                            for (int i = 0; i < parts.length; i++) {
                                String part = parts[i];
                                if (!TextUtils.isEmpty(part)) {
                                    String[] pair = part.split("\\s*=\\s*");
                                    if (pair != null && pair.length > 0) {
                                        String name = pair[0];
                                        if (!TextUtils.isEmpty(name)) {
                                            cookieManager.setCookie(url, name + "=;Max-Age=0");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 16: {
                IndexedTask positionHolder = (IndexedTask) this.target;
                GroupListAdapter groupListAdapter = (GroupListAdapter) positionHolder.target;
                // remove(int) returns the source that was at the clicked position, and cleanup
                // runs only when it is non-null. Its key goes to feedCache as a DispatchTask of
                // kind 16, the adapter is told the data changed, and a FeedJob of kind 3 is queued
                // on feedExecutor.
                int position = positionHolder.value;
                TopicManager topicManager = (TopicManager) groupListAdapter.host;
                TopicSource removedSource = (TopicSource) topicManager.topics.remove(position);
                if (removedSource != null) {
                    TopicsStore topicsStore = TopicsStoreHolder.instance;
                    String key = removedSource.key;
                    topicsStore.feedCache.execute(new DispatchTask(topicsStore, key, 16, false));
                    groupListAdapter.notifyDataSetChanged();
                    topicManager.feedExecutor.execute(new FeedJob(topicManager, 3));
                }
                return;
            }
            case 17: {
                DialogClickHandler dialogClickHandler = (DialogClickHandler) this.target;
                ChoiceSettingItem choiceSettingItem = (ChoiceSettingItem) dialogClickHandler.second;
                // The chosen value is stored on the item and persisted through its setting before
                // its label is looked up.
                String chosen = choiceSettingItem.currentValue = choiceSettingItem.values[which];
                choiceSettingItem.setting.set(chosen);
                TextView textView = (TextView) dialogClickHandler.first;
                String selectedValue = choiceSettingItem.currentValue;
                int[] labelIds = choiceSettingItem.labelIds;
                // Example: with values {x, y, z} and three labels, choosing y takes length from 3
                // to 2 (z, no match) to 1 (y, match), so labelIds[1] is shown. Choosing x stops
                // the loop at 0 because --length > 0 fails first. labelIds indexes into values, so
                // it must not be longer than values.
                int length = labelIds.length;
                // Find the label of the selected value; falls back to the first label.
                while (--length > 0 && !selectedValue.equals(choiceSettingItem.values[length])) {
                }
                textView.setText(labelIds[length]);
                dialog.dismiss();
                return;
            }
            case 18:
                // Opens the cache-directory check when the storage check was asked for the cache
                // (MultiTask.enabled), otherwise the files-directory check.
                BaseActivity.appState.startActivity2(((MultiTask) ((DispatchTask) this.target).arg2).enabled ? CheckCacheDirActivity.class : CheckFilesDirActivity.class);
                return;
            case 19: {
                // Opens a second confirmation dialog that shows the signed-in username. Its delete
                // button gets a BookmarkDialogClickListener of kind 4 holding this listener and
                // the inflated view.
                View view = BaseActivity.appState.inflate2(R.layout.pass_delete_account_dialog);
                ((TextView) view.findViewById(R.id.username_text)).setText(AppInfo.appContext.getString(R.string.username_is_, new Object[]{PassAccountState.account.username}));
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(((PassEditAccountClickListener) this.target).activity);
                ((AlertDialogParams) alertDialogBuilder.params).view = view;
                alertDialogBuilder.setPositiveButton(R.string.delete_unsubscribe, new BookmarkDialogClickListener(this, 4, view));
                alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
                alertDialogBuilder.show();
                return;
            }
            case 20: {
                AccountCreateCallback accountCreateCallback = (AccountCreateCallback) this.target;
                PassNewAccountActivity passNewAccountActivity = accountCreateCallback.activity;
                String username = accountCreateCallback.username;
                String password = accountCreateCallback.password;
                String email = accountCreateCallback.email;
                // username and password are each passed to the SignupTask constructor twice, and
                // the task is enqueued with 2.
                new SignupTask(passNewAccountActivity, username, password, email, username, password).enqueue(2);
                return;
            }
            case 21:
                // The EditText is read at click time, so the task gets whatever was typed last.
                new AccountProcessTask(((EditText) this.target).getText().toString()).enqueue(2);
                return;
            case 22:
                ((ClearDataDialogPreference) this.target).setDialogEnabled(true);
                return;
            case 23: {
                String script = (String) this.target;
                // Here target is the script source itself. Nothing is evaluated when the script is
                // null or the active tab has no view holder.
                if (script != null) {
                    TabView holder = TabManager.instance.getActiveTab().content.holder;
                    if (holder != null) holder.evaluateJs(null, script);
                }
                return;
            }
            case 24: {
                ExtensionInstallHolder holder = (ExtensionInstallHolder) this.target;
                ExtensionInfo extensionInfo = holder.info;
                Long id = extensionInfo.id;
                if (id != null) {
                    UserScriptStore userScriptStore = ExtensionServices.database;
                    long longValue = id;
                    // Both removals go to the same executor, in this order. extensionInfo.id is
                    // evaluated as an argument before it is set to null, so SlexPanelHolder
                    // still receives it. Once the id is cleared, a repeat click queues nothing,
                    // while the list reload and the toast still run every time.
                    userScriptStore.taskExecutor.execute(new DeleteTask(userScriptStore, longValue, 2));
                    userScriptStore.taskExecutor.execute(new SlexPanelHolder(userScriptStore, 2, extensionInfo.id));
                    extensionInfo.id = null;
                }
                holder.listener.reload();
                AppInfo.showToast(R.string.uninstalled_extension, false);
                return;
            }
            case 25:
                // Nothing to do for this kind.
                return;
            case 26: {
                CursorHolder cursorHolder = (CursorHolder) this.target;
                // Only records the picked item in selected, so which must be a valid index into
                // items.
                cursorHolder.selected = ((ArrayList) cursorHolder.items).get(which);
                return;
            }
            case 27:
                ((Runnable) ((ArrayList) ((AppUiHelper) this.target).extras).get(which)).run();
                return;
            case 28:
                ((Runnable) ((ArrayList) ((CallbackHolder) this.target).actions).get(which)).run();
                return;
            default: {
                AppUiHelper helper = (AppUiHelper) this.target;
                // flags and extras are parallel lists: callback i receives flag i, so extras needs
                // at least as many entries as flags. The optional DispatchTask in fileName runs
                // only after every callback.
                ArrayList arrayList = (ArrayList) helper.flags;
                for (int i = 0; i < arrayList.size(); i++) {
                    ((ResultCallback) ((ArrayList) helper.extras).get(i)).onResult((Boolean) arrayList.get(i));
                }
                DispatchTask dispatchTask = (DispatchTask) helper.fileName;
                if (dispatchTask != null) {
                    dispatchTask.run();
                }
                return;
            }
        }
    }
}
