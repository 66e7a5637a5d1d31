/*
 * Routes list-row clicks for many screens, with `mode` telling what `target` is and what a click
 * does. Modes 0, 1 and 3 toggle a row's checkbox and mirror it in the screen's selection set.
 * Modes 2 and 4 navigate into a container, or pick or open a bookmark. The rest fill an
 * autocomplete field, toggle a gesture option, submit a search suggestion, open an extension, or
 * forward to a spinner or an editor.
 */
package app.bookmark;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filterable;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.seldetra.common.MaterialSpinner;
import com.seldetra.ralneno.bookmark.FenrirfsEditInGroupActivity;
import com.seldetra.ralneno.bookmark.FenrirfsEditInLabelActivity;
import com.seldetra.ralneno.bookmark.FolderEditActivity;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import java.util.HashSet;

import jp.co.garlerio.android.ralneno.R;

import app.browser.ViewModeManageFragment;
import app.browser2.AppSettings;
import app.extensions.ExtensionListAdapter;
import app.extensions.ListRowItem;
import app.extensions.UserScriptStore;
import app.util.AppInfo;
import app.util.ResultCallback;
import gesture.GestureSettingItem;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final int mode;
    public final Object target;

    public ItemClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (mode) {
            // Reached by mode 6 and by any mode not listed; it completes an autocomplete pick.
            default:
                MaterialAutoCompleteTextView textView = (MaterialAutoCompleteTextView)target;
                // Without a clicked row (position below 0), the popup's highlighted row is used,
                // or null when the popup is hidden or nothing is highlighted.
                int selection = !textView.isPopupShowing() ? -1 : textView.getListSelection();
                Object selectedItem = position < 0 ? (selection < 0 ? null : textView.getAdapter().getItem(selection)) : textView.getAdapter().getItem(position);
                // False keeps setting the text from starting a new filtering pass.
                textView.setText(((Filterable) textView.getAdapter()).getFilter().convertResultToString(selectedItem), false);
                AdapterView.OnItemClickListener listener = textView.getOnItemClickListener();
                if (listener != null) {
                    // without a clicked row, report the popup's current selection
                    if (view == null || position < 0) {
                        position = selection;
                        // Long.MIN_VALUE marks that no row was selected.
                        id = selection < 0 ? Long.MIN_VALUE : textView.getAdapter().getItemId(selection);
                    }
                    listener.onItemClick(parent, view, position, id);
                }
                textView.dismissDropDown();
                break;
            case 0:
                FenrirfsEditInGroupActivity act = (FenrirfsEditInGroupActivity)target;
                BookmarkNode item = (BookmarkNode)act.listView.getItemAtPosition(position);
                // Permanent nodes cannot be selected.
                if (item == null || item.permanent) {
                    return;
                }

                CheckBox check = view.findViewById(R.id.check);
                // A click changes the selection only while the checkbox is shown, and the set then
                // follows the box's new state.
                if (check != null && check.getVisibility() == View.VISIBLE) {
                    check.toggle();
                    if (check.isChecked()) {
                        act.selectedItems.add(item);
                    } else {
                        act.selectedItems.remove(item);
                    }
                }
                break;
            case 1:
                FenrirfsEditInLabelActivity act2 = (FenrirfsEditInLabelActivity)target;
                HashSet list = act2.selectedItems;
                // The row is read by position from the adapter's item list.
                BookmarkEntry entry = (BookmarkEntry)act2.adapter.items.get(position);
                if (entry == null) {
                    return;
                }

                CheckBox check3 = view.findViewById(R.id.check);
                if (check3 != null && check3.getVisibility() == View.VISIBLE) {
                    check3.toggle();
                    if (check3.isChecked()) {
                        list.add(entry);
                    } else {
                        list.remove(entry);
                    }
                }
                break;
            case 2:
                BookmarkListFragment fragment = (BookmarkListFragment)target;
                BookmarkNode item2a = (BookmarkNode)fragment.listView.getItemAtPosition(position);
                if (item2a == null) {
                    return;
                }
                // Groups and labels are opened in place rather than chosen.
                if (item2a instanceof BookmarkGroup) {
                    fragment.navigateTo(item2a);
                    return;
                }
                if (item2a instanceof LabelItem) {
                    fragment.navigateTo(item2a);
                    return;
                }
                BookmarkEntry entry2 = (BookmarkEntry)item2a;
                // Root entries do nothing when clicked.
                if (entry2.isRoot()) {
                    return;
                }
                ResultCallback callback = fragment.dialogHelper;
                // With a dialogHelper set, the fragment acts as a picker: the entry goes back
                // through the callback and nothing is opened.
                if (callback != null) {
                    callback.onResult(entry2);
                    fragment.h().finish();
                } else {
                    // Otherwise the visit is recorded and the url opens in the tab the settings
                    // choose, then the host activity closes.
                    entry2.recordVisit();
                    TabManager.instance.openTabForTarget(entry2.url, AppSettings.instance.bookmarkOpenedInTab).activate();
                    fragment.h().finish();
                }
                break;
            case 3:
                FolderEditActivity act3 = (FolderEditActivity)target;
                BookmarkNode item3 = (BookmarkNode)act3.listView.getItemAtPosition(position);
                // Same selection rules as mode 0, for the folder editor.
                if (item3 == null || item3.permanent) {
                    return;
                }

                CheckBox check2 = view.findViewById(R.id.check);
                if (check2 != null && check2.getVisibility() == View.VISIBLE) {
                    check2.toggle();
                    if (check2.isChecked()) {
                        act3.selectedItems.add(item3);
                    } else {
                        act3.selectedItems.remove(item3);
                    }
                }
                break;
            case 4:
                FolderFragment fragment2 = (FolderFragment)target;
                BookmarkNode item3a = (BookmarkNode)fragment2.listView.getItemAtPosition(position);
                if (item3a == null) {
                    return;
                }
                // Mode 4 follows mode 2 for folders: folders are entered, roots ignored, and
                // entries go to selectionHelper or open in a tab.
                if (item3a instanceof BookmarkFolder) {
                    fragment2.navigateTo((BookmarkFolder)item3a);
                    return;
                }
                BookmarkEntry entry3 = (BookmarkEntry)item3a;
                if (entry3.isRoot()) {
                    return;
                }
                ResultCallback callback2 = fragment2.selectionHelper;
                if (callback2 != null) {
                    callback2.onResult(entry3);
                    fragment2.h().finish();
                } else {
                    entry3.recordVisit();
                    TabManager.instance.openTabForTarget(entry3.url, AppSettings.instance.bookmarkOpenedInTab).activate();
                    fragment2.h().finish();
                }
                break;
            case 5:
                ListView listView = (ListView)target;
                Object adapter = listView.getItemAtPosition(position);
                // Only gesture setting rows toggle; any other row is ignored.
                if (!(adapter instanceof GestureSettingItem)) {
                    return;
                }
                CompoundButton radioButton = view.findViewById(R.id.check);
                radioButton.setChecked(!radioButton.isChecked());
                break;
            case 7:
                SearchView view2 = (SearchView)target;
                // True submits the query instead of only filling it in.
                view2.setQuery(view2.getSuggestionsAdapter().convertToString((Cursor) view2.getSuggestionsAdapter().getItem(position)), true);
                break;
            case 8:
                ExtensionListAdapter adapter2 = (ExtensionListAdapter)target;
                // the row after the last extension opens the gallery
                if (position == adapter2.items.size()) {
                    TabManager.instance.openInNewTab(AppInfo.appContext.getString(R.string.extensions_gallery_url)).activate();
                    UserScriptStore.NAVIGATION_MANAGER.startActivity2(MainActivity.class);
                } else {
                    ((ListRowItem)adapter2.items.get(position)).onClick(adapter2);
                }
                break;
            // Mode 9 passes all four click arguments unchanged to the spinner.
            case 9:
                ((MaterialSpinner)target).dispatchItemClick(parent, view, position, id);
                break;
            // Mode 10 uses the row id, not the position, to choose what to edit.
            case 10:
                ((ViewModeManageFragment)target).openEditor(id);
                break;
        }
    }
}
