/*
 * Routes one asynchronous result to one of many unrelated receivers. The constructor fixes a kind
 * number and a target, and onResult casts both the result and the target to the types that kind
 * expects. Results reach bookmark, favicon, history, extension, thumbnail, link, suggestion,
 * rule-editor and toolbar objects, often by storing a generated id or by completing an AsyncTask2.
 * Kinds chain together: kind 9 saves a history favicon and hands the saved id to a kind 8
 * callback, and the default kind builds a kind 6 callback to refresh toolbar buttons.
 */
package app.backup;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import app.actionable.ActionEditPanel;
import app.actionable.Actionable;
import app.actionable.CustomButtonRepository;
import app.actionable.ToolbarButtonItem;
import app.actionable.ViewInflater;
import app.bookmark.ActionClickListener;
import app.bookmark.BookmarkEntry;
import app.bookmark.BookmarkFolder;
import app.bookmark.BookmarkGroup;
import app.bookmark.BookmarkNode;
import app.browser.LinkTarget;
import app.browser.RuleEditFragment;
import app.browser.ViewModeManageFragment;
import app.chrome.ChromeLayout;
import app.chrome.FloatingBar;
import app.minetra.FaviconRepo;
import app.minetra.FaviconStore;
import app.minetra.HistoryItem;
import app.minetra.SaveEntryTask;
import android.util.Pair;
import app.dialog.TopBarController;
import app.extensions.ExtensionInfo;
import app.thumbnail.ThumbnailEntry;
import app.async.AsyncTask2;
import app.util.ResultCallback;
import app.websearch.suggest.SuggestionEntry;

import java.util.ArrayList;

import com.seldetra.ralneno.FilteredImageView;

public final class ActionCallback extends ResultCallback {
    /**
     * Selects the branch of onResult; any kind without its own case runs the default branch.
     */
    public final int kind;
    /**
     * Receiver of the result; its runtime type must match what the kind's branch casts it to, or
     * onResult throws ClassCastException.
     */
    public final Object target;

    public ActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(Object obj) {
        BookmarkEntry bookmarkEntry;
        switch (this.kind) {
            case 0:
                ((BackupManager) this.target).showSelectionDialog((Uri) obj);
                return;
            case 1:
                // Kind 1: the result is a parent node. The target's remoteId is removed from the
                // parent's children, and the parent is saved only if that removal changed
                // something. The parent must be present, not marked removed, and have a children
                // collection.
                BookmarkNode bookmarkNode = (BookmarkNode) obj;
                if (bookmarkNode != null && !bookmarkNode.removed && bookmarkNode.children != null) {
                    BookmarkNode bookmarkNode2 = (BookmarkNode) this.target;
                    if (bookmarkNode.children.remove(bookmarkNode2.remoteId)) {
                        bookmarkNode.saveWithoutCallback(false);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                ((BookmarkGroup) this.target).bindImage((FilteredImageView) obj, null);
                return;
            case 3:
                ((BookmarkFolder) this.target).bindImage((FilteredImageView) obj, null);
                return;
            case 4:
                ArrayList arrayList = (ArrayList) obj;
                AsyncTask2 async = (AsyncTask2) this.target;
                // A null or empty list completes the task with null.
                if (arrayList != null && arrayList.size() != 0) {
                    // Only the first entry is used; a list of three entries completes with element
                    // 0.
                    bookmarkEntry = (BookmarkEntry) arrayList.get(0);
                } else {
                    bookmarkEntry = null;
                }
                async.complete(bookmarkEntry);
                return;
            case 5:
                ((JsPromptResult) this.target).confirm((String) obj);
                return;
            case 6:
                ToolbarButtonItem toolbarButtonItem = (ToolbarButtonItem) obj;
                // Kind 6: the button refreshes only when its action is shown and is the same
                // inflater object held as target (reference equality), so buttons of other actions
                // are left alone.
                if (toolbarButtonItem.action.isShown() && toolbarButtonItem.action == ((ViewInflater) this.target)) {
                    toolbarButtonItem.refresh(true);
                    return;
                }
                return;
            case 7:
                Drawable drawable = (Drawable) obj;
                AsyncTask2 asyncTask2 = (AsyncTask2) this.target;
                // Completes the source's icon promise, which the entry favicons wait on.
                asyncTask2.complete(drawable);
                return;
            case 8:
                ((HistoryItem) ((ActionCallback) this.target).target).id = (Long) obj;
                return;
            case 9:
                Bitmap bitmap = (Bitmap) obj;
                FaviconRepo faviconRepo = FaviconStore.instance;
                HistoryItem historyItem = (HistoryItem) this.target;
                // Kind 9 submits the bitmap, together with the item's current field values, as a
                // SaveEntryTask on the favicon repository's executor. When the task finishes, a
                // kind 8 callback wrapping this one writes the resulting id back.
                faviconRepo.executor.submit(new SaveEntryTask(faviconRepo, bitmap, historyItem.url, historyItem.id, historyItem.title, historyItem.settled, historyItem.firstVisitTime, historyItem.lastUpdateTime, historyItem.updateCount, historyItem)).then(new ActionCallback(8, this));
                return;
            case 10:
                ((ExtensionInfo) this.target).id = (Long) obj;
                return;
            case 11:
                ((ThumbnailEntry) this.target).id = (Long) obj;
                return;
            case 12:
                Boolean bool = (Boolean) obj;
                RuleEditFragment ruleEditFragment = (RuleEditFragment) this.target;
                // Opened from the page menu, the editor is the screen's only pane and closes it.
                if (ruleEditFragment.getParentFragmentManager().getBackStackEntryCount() == 0) {
                    ruleEditFragment.h().finish();
                    return;
                }
                // Otherwise the editor sits on the back stack, so popping it returns to the
                // previous pane before the reload check.
                ruleEditFragment.getParentFragmentManager().popBackStack();
                // Rules reload only when the result is true and n() returns the rule list pane.
                if (bool.booleanValue() && (ruleEditFragment.n() instanceof ViewModeManageFragment)) {
                    ((ViewModeManageFragment) ruleEditFragment.n()).adapter.setSortMode(0);
                    return;
                }
                return;
            case 13:
                ((LinkTarget) this.target).tabId = (Long) obj;
                return;
            case 14:
                ((SuggestionEntry) this.target).id = (Long) obj;
                return;
            case 15:
                BookmarkEntry entry = (BookmarkEntry) obj;
                ActionClickListener listener = (ActionClickListener) this.target;
                // Kind 15 fills the edit panel held by the listener's target from the chosen
                // entry. Its uuid goes to the spinner field, the text from onFinish() to the title
                // box, and its url to the data box.
                ActionEditPanel panel = (ActionEditPanel) listener.target;
                panel.spinner = entry.uuid;
                ((EditText) panel.titleView).setText(entry.onFinish());
                ((EditText) ((ActionEditPanel) listener.target).dataView).setText(entry.url);
                return;
            default:
                // Default kind: the result is the top bar controller. The actionable's inflater
                // applies its data there, matching toolbar buttons are refreshed if the inflater
                // is shown, and the actionable itself refreshes last.
                TopBarController topBarController = (TopBarController) obj;
                Actionable actionable = (Actionable) this.target;
                ViewInflater viewInflater = actionable.action;
                viewInflater.apply(actionable.data, topBarController);
                if (viewInflater.isShown()) {
                    // Refresh every toolbar button that is bound to this action.
                    ChromeLayout toolbarView = topBarController.activity.browserLayout;
                    // Without a browser layout, the button refresh is skipped but the actionable
                    // still refreshes.
                    if (toolbarView != null) {
                        FloatingBar layout = toolbarView.thumbnails;
                        // One kind 6 callback serves the three floating-bar sections, and it
                        // refreshes only shown buttons bound to this inflater.
                        ActionCallback callback = new ActionCallback(6, viewInflater);
                        FloatingBar.applyAll(layout.tbItems, callback);
                        FloatingBar.applyAll(layout.fsItems, callback);
                        FloatingBar.applyAll(layout.fsAltItems, callback);
                        // Bottom-bar items are pairs whose first element is the button, so they use
                        // the same test as kind 6 inline.
                        ArrayList extraItems = toolbarView.bottomBar.items;
                        for (Object extraItem : extraItems) {
                            ToolbarButtonItem item = (ToolbarButtonItem) ((Pair) extraItem).first;
                            if (item.action.isShown() && item.action == viewInflater) {
                                item.refresh(true);
                            }
                        }
                    }
                }
                actionable.refresh();
                return;
        }
    }
}
