/*
 * Handles one click in one of five ways chosen by kind: removing a JSON entry and hiding its row,
 * toggling a label checkbox, opening a link, starting an account sync from two text fields, or
 * offering to change or delete an alternate action. The three Object slots are cast in onClick by
 * kind, so each caller must pass the types that kind expects. The three constructors take the
 * slots in different argument orders, and only the last one fixes kind, to 4.
 */
package app.autofill;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.actionable.Actionable;
import app.actionable.ActionableFragment;
import app.actionable.ActionRunnable;
import app.actionable.SerializableInt;
import app.bookmark.AccountSyncTask;
import app.bookmark.LabelChoiceAdapter;
import app.bookmark.LabelItem;
import app.browser2.BaseActivity;
import app.chrome.OverlayHost;
import app.chrome.TaskRunner;
import app.dialog.CallbackHolder;
import app.feed.FeedHolder;
import app.feed.TopicManager;
import app.json.JsonArray;
import app.json.JsonObject;
import app.legacy.DispatchTask;
import app.extensions.SlexPanelHolder;
import app.util.ViewUtils;

import com.seldetra.ralneno.tab.TabManager;

import jp.co.garlerio.android.ralneno.R;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object second;
    public final Object first;
    public final Object third;

    /**
     * Argument order here is third, first, second, kind, and the first slot must be a TextView.
     */
    public ClickHandler(Object third, TextView first, Object second, int kind) {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object third = this.third;
        Object first = this.first;
        Object second = this.second;
        switch (kind) {
            case 0:
                {
                    // Kind 0 needs first to be the JsonArray and second the entry in it. Removing
                    // the entry from the backing array and setting the row to View.GONE (8) shows
                    // the deletion without rebuilding anything.
                    JsonArray entries = (JsonArray) first;
                    JsonObject entry = (JsonObject) second;
                    entries.elements.remove(entry);
                    ((View) third).setVisibility(8);
                    return;
                }
            case 1:
                {
                    LabelItem labelItem = (LabelItem) second;
                    LabelChoiceAdapter labelChoiceAdapter = (LabelChoiceAdapter) third;
                    CompoundButton button = (CheckBox) first;
                    // The box is flipped here, then its new state is read below. selectedIds
                    // always follows that state, whatever initialIds holds.
                    button.setChecked(!button.isChecked());
                    // checkedLabels (to link) and pendingLabels (to unlink) track changes against
                    // initialIds. Checking an originally unchecked id puts it in checkedLabels;
                    // unchecking an original id puts it in pendingLabels. Toggling back undoes either.
                    if (button.isChecked()) {
                        // Example: id 7 is in initialIds. Unchecking puts 7 in pendingLabels.
                        // Checking it again removes it from there and does not add it to
                        // checkedLabels, because 7 was there from the start.
                        labelChoiceAdapter.selectedIds.add(labelItem.remoteId);
                        labelChoiceAdapter.pendingLabels.remove(labelItem.remoteId);
                        if (!labelChoiceAdapter.initialIds.contains(labelItem.remoteId)) {
                            labelChoiceAdapter.checkedLabels.add(labelItem.remoteId);
                        }
                    } else {
                        labelChoiceAdapter.selectedIds.remove(labelItem.remoteId);
                        labelChoiceAdapter.checkedLabels.remove(labelItem.remoteId);
                        if (labelChoiceAdapter.initialIds.contains(labelItem.remoteId)) {
                            labelChoiceAdapter.pendingLabels.add(labelItem.remoteId);
                        }
                    }
                    return;
                }
            case 2:
                {
                    String url = (String) second;
                    // Nothing happens when the touch moved past the slop of the contents frame (a
                    // gesture).
                    if (!((OverlayHost) first).chrome.contentsFrame.hasMoved) {
                        // Opens the url in the current or a new tab and activates it, then queues
                        // a DispatchTask carrying the url and 15 on FeedHolder.instance's
                        // initExecutor.
                        TabManager.instance.openInCurrentOrNewTab(url).activate();
                        TopicManager manager = FeedHolder.instance;
                        manager.initExecutor.execute(new DispatchTask(manager, url, 15, false));
                        // show the link as visited
                        ((TextView) third).setTextColor(-9369231);
                    }
                    return;
                }
            case 3:
                {
                    // Both fields are trimmed, so leading and trailing spaces never reach
                    // AccountSyncTask. The TaskRunner of kind 20 is given this handler.
                    String account = ((TextView) first).getText().toString().trim();
                    String password = ((TextView) second).getText().toString().trim();
                    TaskRunner callback = new TaskRunner(20, this);
                    new AccountSyncTask(account, password, callback).enqueue(2);
                    return;
                }
            default:
                {
                    JsonObject entry = (JsonObject) second;
                    // When the entry has no alternate action, an empty object is created and
                    // stored in it, so the Actionable wraps an object the entry holds. With a null
                    // entry, altAction stays null and Actionable gets null.
                    JsonObject altAction = ViewUtils.getObject(entry, "AA_ALT_ACTION");
                    if (altAction == null && entry != null) {
                        altAction = new JsonObject();
                        entry.put("AA_ALT_ACTION", altAction);
                    }
                    Actionable actionable = new Actionable(altAction);
                    // When an action is available, the dialog offers change (ActionRunnable kind
                    // 1) and delete (kind 0), both built on this handler. Otherwise the chooser
                    // opens at once with SerializableInt 0 and the panel holder from third.
                    if (actionable.isAvailable()) {
                        BaseActivity activity = Actionable.DEFAULT_PANEL.getTopPage();
                        int titleRes = actionable.action.getTitle(false);
                        CallbackHolder dialog = new CallbackHolder(activity, titleRes);
                        dialog.addItem(R.string.change, new ActionRunnable(this, 1), true);
                        dialog.addItem(R.string.delete, new ActionRunnable(this, 0), true);
                        dialog.show();
                    } else {
                        ((ActionableFragment) first).openChooser(new SerializableInt(0), (SlexPanelHolder) third);
                    }
                    return;
                }
        }
    }

    /**
     * Argument order here is first, second, third, kind, and third must be a View.
     */
    public ClickHandler(Object first, Object second, View third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public ClickHandler(JsonObject second, ActionableFragment first, SlexPanelHolder third) {
        this.kind = 4;
        this.second = second;
        this.first = first;
        this.third = third;
    }
}
