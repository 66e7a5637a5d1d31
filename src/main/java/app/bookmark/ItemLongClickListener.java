/*
 * Dispatches long presses from several bookmark, extension, view-mode and custom-button lists,
 * using kind to decide what the host is and what to open. Depending on the list, a long press
 * opens an edit dialog or screen directly, or builds a CallbackHolder menu whose entries are task
 * objects carrying this listener and the item. The return value tells the AdapterView whether the
 * press was consumed. Null rows, permanent nodes and some special entries return early, and each
 * branch decides separately whether those early exits still report true.
 */
package app.bookmark;

import android.view.View;
import android.widget.AdapterView;

import com.seldetra.ralneno.bookmark.BookmarkItemEditActivity;
import com.seldetra.ralneno.bookmark.FenrirfsEditInGroupActivity;
import com.seldetra.ralneno.bookmark.FenrirfsEditInLabelActivity;
import com.seldetra.ralneno.bookmark.FolderEditActivity;
import com.seldetra.ralneno.tab.TabResultCallback;

import jp.co.garlerio.android.ralneno.R;

import app.actionable.CustomButtonListFragment;
import app.actionable.ToolbarButtonItem;
import app.autofill.BackgroundTask;
import app.browser.LinkTarget;
import app.browser.ViewModeManageFragment;
import app.browser2.OptionsFragment;
import app.minetra.DeleteTask;
import app.dialog.AlertDialogBuilder;
import app.extensions.ExtensionListAdapter;
import app.extensions.ListRowItem;
import app.extensions.SlexPanelHolder;
import app.legacy.DispatchTask;
import app.dialog.CallbackHolder;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    /**
     * Concrete type depends on kind: an edit activity, a list fragment, an extension adapter, a
     * view-mode fragment, or a TabResultCallback whose target is the custom button fragment.
     */
    public final Object host;
    public final int kind;

    public ItemLongClickListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        // Stays false unless a branch handles the press, so the AdapterView does not treat an
        // ignored long press as consumed.
        boolean result = false;
        switch (this.kind) {
            case 0:  {
                BookmarkNode item = (BookmarkNode)((FenrirfsEditInGroupActivity)this.host).listView.getItemAtPosition(position);
                if (item == null) {
                    break;
                }
                if (item.permanent) {
                    break;
                }
                result = true;
                if (item instanceof BookmarkGroup) {
                    BookmarkGroup group = (BookmarkGroup)item;
                    // The RefreshRunnable codes 0 and 1 both refresh the host's adapter once the
                    // dialog finishes.
                    group.showEditDialog(new RefreshRunnable(this, 0));
                } else if (item instanceof LabelItem) {
                    LabelItem labelItem = (LabelItem)item;
                    labelItem.showEditDialog(new RefreshRunnable(this, 1));
                }
                break;
            }
            case 1: {
                BookmarkNode item = (BookmarkNode)((FenrirfsEditInLabelActivity)this.host).listView.getItemAtPosition(position);
                if (item == null) {
                    break;
                }
                // Set before the type checks, so a root entry or a non-entry row still counts as
                // consumed even though nothing opens.
                result = true;
                if (item instanceof BookmarkEntry) {
                    BookmarkEntry entry = (BookmarkEntry)item;
                    if (entry.isRoot()) {
                        break;
                    }
                    // edit link
                    BookmarkItemEditActivity.startEdit((BookmarkEntry)item);
                }
                break;
            }
            case 2: {
                BookmarkListFragment fragment = (BookmarkListFragment)this.host;
                BookmarkNode item = (BookmarkNode)fragment.listView.getItemAtPosition(position);
                if (item == null) {
                    break;
                }
                result = true;
                if (item instanceof BookmarkGroup) {
                    BookmarkGroup group = (BookmarkGroup) item;
                    group.showEditDialog(new BookmarkRefreshTask(this, 0));
                    break;
                }
                if (item instanceof LabelItem) {
                    LabelItem labelItem = (LabelItem) item;
                    labelItem.showEditDialog(new BookmarkRefreshTask(this, 1));
                    break;
                }
                BookmarkEntry entry = (BookmarkEntry)item;
                if (entry.isRoot()) {
                    break;
                }
                // Blocks on the work tray load. The entry counts as archived when its uuid is
                // among that label's ids.
                boolean isArchived = (((LabelItem)AppDatabases.database.loadWorkTrayAsync().get()).getLabelIds().contains(entry.uuid));
                CallbackHolder holder = new CallbackHolder(fragment.h(), entry.onFinish());
                holder.addItem(R.string.open_in_current_tab, new BookmarkOpenTask(entry, 0), true);
                holder.addItem(R.string.open_in_new_tab, new BookmarkOpenTask(entry, 4), true);
                // The archive and move-to-inbox items receive opposite flags, so only one of the
                // pair is active for any entry.
                holder.addItem(R.string.do_archive, new BookmarkActionDialogTask(this, entry, 2), isArchived);
                holder.addItem(R.string.move_to_inbox, new BookmarkActionDialogTask(this, entry, 1), !isArchived);
                holder.addItem(R.string.edit, new BookmarkOpenTask(entry, 3), true);
                // Delete, archive and move-to-inbox carry this listener, while the other menu
                // tasks receive only the entry.
                holder.addItem(R.string.delete, new BookmarkActionDialogTask(this, entry, 0), true);
                holder.addItem(R.string.add_to_usual_sites, new BookmarkOpenTask(entry, 2), true);
                holder.addItem(R.string.add_to_home_screen, new BookmarkOpenTask(entry, 1), true);
                holder.show();
                break;
            }
            case 3: {
                BookmarkNode item = (BookmarkNode)((FolderEditActivity)this.host).listView.getItemAtPosition(position);
                if (item == null) {
                    break;
                }
                if (item.permanent) {
                    break;
                }
                result = true;
                if (item.getTypeName().equals("folder")) {
                    BookmarkFolder folder = (BookmarkFolder)item;
                    // Passing null for the parent makes the folder dialog preselect the folder's
                    // own parentId; BackgroundTask code 9 runs after the dialog finishes.
                    folder.showEditDialog(null, new BackgroundTask(9, this));
                } else if (item instanceof BookmarkEntry) {
                    BookmarkEntry entry = (BookmarkEntry)item;
                    if (entry.isRoot()) {
                        break;
                    }
                    BookmarkItemEditActivity.startEdit((BookmarkEntry)item);
                }
                break;
            }
            case 4: {
                FolderFragment fragment = (FolderFragment)this.host;
                BookmarkNode item = (BookmarkNode)fragment.listView.getItemAtPosition(position);
                if (item == null) {
                    break;
                }
                result = true;
                if (item.getTypeName().equals("folder")) {
                    BookmarkFolder folder = (BookmarkFolder)item;
                    // Permanent folders keep the open-all item, but their edit and delete items
                    // get a false flag.
                    boolean isFixed = folder.permanent;
                    CallbackHolder holder = new CallbackHolder(fragment.h(), folder.onFinish());
                    holder.addItem(R.string.open_all_with_tabs, new FolderDeleteTask(this, folder, 2), true);
                    holder.addItem(R.string.edit, new FolderDeleteTask(this, folder, 1), !isFixed);
                    holder.addItem(R.string.delete, new FolderDeleteTask(this, folder, 0), !isFixed);
                    holder.show();
                    break;
                }
                BookmarkEntry entry = (BookmarkEntry)item;
                if (entry.isRoot()) {
                    break;
                }
                CallbackHolder holder = new CallbackHolder(fragment.h(), entry.onFinish());
                holder.addItem(R.string.open_in_current_tab, new BookmarkOpenTask(entry, 9), true);
                holder.addItem(R.string.open_in_new_tab, new BookmarkOpenTask(entry, 8), true);
                holder.addItem(R.string.edit, new BookmarkOpenTask(entry, 7), true);
                holder.addItem(R.string.delete, new DispatchTask(this, entry, 11, false), true);
                holder.addItem(R.string.add_to_usual_sites, new BookmarkOpenTask(entry, 6), true);
                holder.addItem(R.string.add_to_home_screen, new BookmarkOpenTask(entry, 5), true);
                holder.show();
                break;
            }
            case 5: {
                ExtensionListAdapter adapter = (ExtensionListAdapter)this.host;
                // A position equal to items.size() is the extra row past the last item and is
                // skipped. For example, with 3 items, positions 0 to 2 open the item's own
                // long-click handling and position 3 does nothing. Either way the press is
                // consumed.
                if (position != adapter.items.size()) {
                    ListRowItem item = (ListRowItem)adapter.items.get(position);
                    item.onLongClick(adapter);
                }
                result = true;
                break;
            }
            case 6: {
                result = true;
                ViewModeManageFragment fragment = (ViewModeManageFragment)this.host;
                LinkTarget entry = (LinkTarget)fragment.adapter.items.get(position);
                // The menu title is the link target's URL pattern after stripWildcardScheme, and
                // the menu is shown on the options fragment's top page.
                CallbackHolder holder = new CallbackHolder(OptionsFragment.appState.getTopPage(), LinkTarget.stripWildcardScheme(entry.urlPattern));
                holder.addItem(R.string.edit, new DeleteTask(this, id, 3), true);
                holder.addItem(R.string.delete, new SlexPanelHolder(this, 12, entry), true);
                holder.show();
                break;
            }
            default: {
                CustomButtonListFragment fragment = (CustomButtonListFragment)((TabResultCallback)this.host).target;
                ToolbarButtonItem item = (ToolbarButtonItem)fragment.buttons.get(position);
                // The tab bar button cannot be deleted, so its long press is not consumed.
                if (item.isTabBar()) {
                    break;
                }
                result = true;
                AlertDialogBuilder db = new AlertDialogBuilder(fragment.h());
                db.setTitle(android.R.string.dialog_alert_title);
                db.setMessage(R.string.do_you_delete_custom_button);
                // Action 9 has no case of its own in BookmarkDialogClickListener, so confirming
                // reaches that class's default branch, which removes this button.
                db.setPositiveButton(android.R.string.ok, new BookmarkDialogClickListener(this, 9, item));
                db.setNegativeButton(android.R.string.cancel, null);
                db.show();
                break;
            }
        }
        return result;
    }
}
