/*
 * Acts on a dialog button press in one of three ways chosen by kind. Kind 0 queues a DeleteTask
 * for the link target's stored row on the database executor, drops the target's id and resets the
 * manage fragment's adapter sort. Kind 1 opens the search engine's policy page in a new active tab
 * and then runs the follow-up task. Any other kind records the pressed row in a PreferenceDialog
 * and dismisses the dialog.
 */
package app.browser;

import android.content.Context;
import android.content.DialogInterface;

import app.bookmark.DialogClickHandler;
import app.bookmark.ItemLongClickListener;
import app.extensions.SlexPanelHolder;
import app.minetra.DeleteTask;
import app.ui.TaskRunner;
import app.util.AppInfo;
import app.websearch.suggest.SearchEngine;

import com.seldetra.ralneno.tab.TabManager;

import app.settings.PreferenceDialog;

/**
 * kind fixes the payload type: 0 expects a SlexPanelHolder holding a LinkTarget, 1 a
 * DialogClickHandler, and any other value a PreferenceDialog. A mismatch throws ClassCastException.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;

    public DialogClickListener(int kind, Object payload) {
        super();
        this.kind = kind;
        this.payload = payload;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.kind) {
            case 0: {
                SlexPanelHolder pair = (SlexPanelHolder)this.payload;
                LinkTarget target = (LinkTarget)pair.activity;
                Long id = target.tabId;
                // A null id means the target has no stored row, so no delete is queued; the sort
                // reset below still runs either way.
                if(id != null) {
                    String[] columns = ViewModeDatabase.COLUMNS;
                    ViewModeDatabase database = SettingsHolder.instance;
                    long rowId = id;
                    database.executor.execute(new DeleteTask(database, rowId, 4));
                    // Clearing the id keeps the in-memory target from pointing at the row just
                    // queued for deletion.
                    target.tabId = null;
                }

                ((ViewModeManageFragment)((ItemLongClickListener)pair.owner).host).adapter.setSortMode(0);
                break;
            }
            case 1: {
                TabManager manager = TabManager.instance;
                Context context = AppInfo.appContext;
                DialogClickHandler action = (DialogClickHandler)this.payload;
                // policyUrlRes is a string resource id resolved through the application context;
                // the tab is opened and activated before the runner's task runs.
                manager.openInNewTab(context.getString(((SearchEngine)action.second).policyUrlRes)).activate();
                ((TaskRunner)action.first).run();
                break;
            }
            default: {
                PreferenceDialog choiceDialog = (PreferenceDialog)this.payload;
                // which becomes the chosen row, and -1 (BUTTON_POSITIVE) makes the close count as
                // confirming, before the dialog closes.
                choiceDialog.clickedIndex = which;
                choiceDialog.whichButton = -1;
                dialog.dismiss();
                break;
            }
        }
    }
}
