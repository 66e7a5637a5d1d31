/*
 * One click listener that dispatches on kind to actions in different screens: label and folder
 * dialogs, work tray toggling, the top bar menu, URL opening, setting choices, password recovery,
 * panel scripts, search engines and toolbar buttons. first and second hold whatever objects the
 * chosen kind casts them to.
 */
package app.bookmark;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldetra.ralneno.slex.SlexPanelActivity;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.websearch.WebSearchActivity;

import jp.co.garlerio.android.ralneno.R;

import app.actionable.CustomButtonAction;
import app.actionable.ToolbarButtonItem;
import app.dialog.AlertDialogBuilder;
import app.autofill.BackgroundTask;
import app.backup.DialogClickListener;
import app.browser2.BaseActivity;
import app.browser2.OptionsFragment;
import app.chrome.OverlayHost;
import app.chrome.TopBar;
import app.alert.AlertDialogParams;
import androidx.fragment.app.FragmentActivity;
import app.dialog.TopBarController;
import app.extensions.ScriptInjector;
import app.extensions.SlexPanelHolder;
import app.legacy.DispatchTask;
import app.pass.ui.PassLoginFragment;
import app.util.AppInfo;
import app.util.ViewUtils;
import app.websearch.suggest.SearchEngine;
import app.websearch.suggest.SearchEngineRegistry;
import gesture.ChoiceSettingItem;

public final class DialogClickHandler
        implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public DialogClickHandler(Object object0, int i, Object object1) {
        this.kind = i;
        this.first = object0;
        this.second = object1;
    }

    /**
     * Takes its two objects in the opposite order: object0 becomes second and object1 becomes
     * first. The unused boolean only makes this signature differ from the other constructor.
     */
    public DialogClickHandler(Object object0, Object object1, int i, boolean dummy) {
        this.kind = i;
        this.second = object0;
        this.first = object1;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View cast) {
        int i = 0;
        Object object0 = this.first;
        Object object1 = this.second;
        switch(this.kind) {
            // Shows the LabelChoiceAdapter from first in a dialog that can't be cancelled. OK
            // reports back through a DialogClickListener that holds this handler.
            case 0: {
                BaseActivity activity = BookmarkNode.defaultOwner.getTopPage();
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.attach_label);
                builder.setAdapter(((LabelChoiceAdapter)object0), null);
                builder.setPositiveButton(android.R.string.ok, new DialogClickListener(4, this));
                ((AlertDialogParams)builder.params).cancelable = false;
                builder.show();
                return;
            }
            // The folder selected in the spinner becomes the parent of a new folder. DispatchTask
            // receives this handler and the new folder for the edit dialog.
            case 1: {
                LabelSpinnerAdapter adapter = (LabelSpinnerAdapter)object0;
                Spinner spinner = (Spinner)object1;
                int i1 = spinner.getSelectedItemPosition();
                BookmarkFolder parentFolder = (BookmarkFolder)adapter.items.get(i1);
                BookmarkFolder folder = BookmarkRepository.createRootFolder();
                DispatchTask dispatchTask = new DispatchTask(this, folder, 7, false);
                folder.showEditDialog(parentFolder, dispatchTask);
                return;
            }
            // Toggles the bookmark in the label from BookmarkDataLoader kind 10. If the holder's
            // labelIds already contains its uuid, moveToFolder is called; otherwise removeItem is.
            // The id list is then reloaded and the list redrawn.
            case 2: {
                BookmarkRepository store = AppDatabases.database;
                LabelItem trayItem = (LabelItem)store.executor.submit(new BookmarkDataLoader(store, 10)).get();
                LabelListAdapter holder = (LabelListAdapter)object1;
                BookmarkEntry bookmark = (BookmarkEntry)object0;
                if(holder.labelIds.contains(bookmark.uuid)) {
                    bookmark.moveToFolder(trayItem.remoteId);
                }
                else {
                    bookmark.removeItem(trayItem.remoteId);
                }
                holder.labelIds = trayItem.getLabelIds();
                holder.notifyDataSetChanged();
                return;
            }
            case 3: {
                TopBar topBar = (TopBar)object1;
                // The pending hide task is cancelled before the menu work is posted to the menu
                // button's queue.
                ViewUtils.removeCallbacks(topBar.hideTask);
                topBar.menuButton.post(new BackgroundTask(26, this));
                return;
            }
            case 4: {
                // The URL opens only when the touch did not move past the slop of the contents
                // frame (a gesture). Otherwise the click does nothing.
                if(!((OverlayHost)object0).chrome.contentsFrame.hasMoved) {
                    TabManager.instance.openInCurrentOrNewTab(((String)object1)).activate();
                }
                return;
            }
            case 5: {
                // Choice labels are resolved from their string resource ids in the same order as
                // the values.
                ChoiceSettingItem choiceSettingItem = (ChoiceSettingItem)object1;
                int[] choiceLabelIds = choiceSettingItem.labelIds;
                String[] labels = new String[choiceLabelIds.length];
                while(i < choiceLabelIds.length) {
                    labels[i] = AppInfo.appContext.getString(choiceLabelIds[i]);
                    ++i;
                }
                BaseActivity activity1 = OptionsFragment.appState.getTopPage();
                AlertDialogBuilder builder1 = new AlertDialogBuilder(activity1);
                builder1.setTitle(choiceSettingItem.titleRes);
                String currentValue = choiceSettingItem.currentValue;
                // Searches from the last index down to 1 for the current value. If none matches, i
                // stops at 0 and the first choice is preselected. Example: values a, b, c with
                // current c gives 2; with current x it gives 0.
                i = choiceLabelIds.length - 1;
                while(i > 0) {
                    if(currentValue.equals(choiceSettingItem.values[i])) {
                        break;
                    }
                    --i;
                }
                builder1.setSingleChoiceItems(labels, i, new DialogClickListener(17, this));
                builder1.show();
                return;
            }
            case 6: {
                // The forgot-password dialog starts with the username copied from the TextView in
                // first. OK passes that EditText on.
                View view = OptionsFragment.appState.inflate2(R.layout.pass_forgot_password_dialog);
                EditText editText = (EditText)view.findViewById(R.id.username_edit);
                editText.setText(((TextView)object0).getText());
                PassLoginFragment fragment = (PassLoginFragment)object1;
                FragmentActivity activity0 = fragment.h();
                AlertDialogBuilder builder0 = new AlertDialogBuilder(activity0);
                ((AlertDialogParams)builder0.params).view = view;
                builder0.setPositiveButton(android.R.string.ok, new DialogClickListener(21, editText));
                builder0.setNegativeButton(android.R.string.cancel, null);
                builder0.show();
                return;
            }
            case 7: {
                ((ScriptInjector)object0).runInitFunction();
                ((SlexPanelActivity)((SlexPanelHolder)object1).activity).finish();
                return;
            }
            case 8: {
                BaseActivity activity2 = SearchEngineRegistry.settings.getTopPage();
                AlertDialogBuilder builder2 = new AlertDialogBuilder(activity2);
                SearchEngine searchEngine = (SearchEngine)object1;
                builder2.setMessage(searchEngine.prMessageRes);
                // The neutral button is labelled with the engine's company string resource and
                // routes its click back to this handler.
                builder2.setNeutralButton(searchEngine.companyRes, new app.browser.DialogClickListener(1, this));
                builder2.show();
                return;
            }
            case 9: {
                WebSearchActivity webSearchActivity = (WebSearchActivity)object1;
                WebSearchActivity.loadSuggestions(webSearchActivity, ((SearchEngine)object0));
                webSearchActivity.finish();
                return;
            }
            case 10: {
                ((ToolbarButtonItem)object1).register();
                Runnable r = (Runnable)object0;
                if(r != null) {
                    r.run();
                    return;
                }
                break;
            }
            default: {
                CustomButtonAction customButtonAction = (CustomButtonAction)object1;
                // The bar is removed unless the action's data sets PC_KEEP_PANEL_OPENED to true; a
                // missing flag counts as false.
                if(!ViewUtils.getBoolean(customButtonAction.data, "PC_KEEP_PANEL_OPENED", false)) {
                    ((TopBarController)object0).removeBar();
                }
                customButtonAction.register();
            }
        }
    }
}
