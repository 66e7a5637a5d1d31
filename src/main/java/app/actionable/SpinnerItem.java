/*
 * Builds and saves the picker that edits one setting of an action, chosen by mode. Modes 0, 1 and
 * 2 create a plain Spinner for a bookmark folder, for a label or group, and for an extension.
 * Modes 0 and 1 load their choices from the bookmark database by blocking on its futures. Any
 * other mode inflates two MaterialSpinners, one for the tab bar layout and one for the fullscreen
 * layout. createView must run before save, because save reads back the view and adapterHolder it
 * stored.
 */
package app.actionable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.bookmark.BookmarkFolder;
import app.bookmark.BookmarkGroup;
import app.bookmark.AppDatabases;
import app.bookmark.BookmarkDataLoader;
import app.bookmark.BookmarkNode;
import app.bookmark.BookmarkRepository;
import app.bookmark.LabelItem;
import app.bookmark.LabelSpinnerAdapter;
import app.json.JsonObject;
import app.util.AppInfo;
import app.util.ViewUtils;

import com.seldetra.common.MaterialSpinner;

import java.util.Arrays;
import java.util.List;

import jp.co.garlerio.android.ralneno.R;

public final class SpinnerItem implements ActionEditor {
	/**
	 * Depends on mode: a LabelSpinnerAdapter for modes 0 and 1, an ExtensionSpinnerAdapter for
	 * mode 2, and the fullscreen MaterialSpinner otherwise. save casts it to match.
	 */
	public Object adapterHolder;
	/**
	 * The Spinner for modes 0 to 2. For other modes it is the tab bar MaterialSpinner, not the
	 * layout that createView returns.
	 */
	public ViewGroup view;
	public final int mode;

	public SpinnerItem(int mode) {
		this.mode = mode;
	}

	/**
	 * The state argument is unused; this always makes a mode 1 (label or group) picker.
	 */
	public SpinnerItem(TabListState state) {
		this(1);
	}

	/**
	 * Fills the spinner with the string resources in labels and selects the index of selectedValue
	 * in values, or index 0 when it is absent. With values [1,2,3], selectedValue 3 selects index
	 * 2 and selectedValue 7 selects index 0. labels and values line up by index.
	 */
	public static void bindSpinner(MaterialSpinner spinner, List labels, List values, int selectedValue) {
		String[] items = new String[labels.size()];

		for(int index = 0; index < labels.size(); ++index) {
			Context context = AppInfo.appContext;
			Integer labelId = (Integer)labels.get(index);
			items[index] = context.getString(labelId);
		}

		int found = values.indexOf(selectedValue);
		int index = 0;
		int count = values.size();
		if (found >= 0) {
			index = found;
		}

		// Clamping to both list sizes keeps the selection inside values and inside labels.
		int clamped = Math.min(Math.max(0, index), count - 1);
		int selection = Math.min(Math.max(0, clamped), labels.size() - 1);
		spinner.autoCompleteTextView.setSimpleItems(items);
		spinner.setSelection(selection);
		spinner.autoCompleteTextView.setText(items[selection], false);
	}

	public final View createView(JsonObject data, ActionableFragment fragment) {
		switch (this.mode) {
			case 0: {
				this.view = new Spinner(ViewInflater.NAVIGATION.getTopPage());
				BookmarkRepository store = AppDatabases.database;
				// Blocks on the database executor for the folder data, then wraps the single
				// result in a one-element array for the adapter.
				BookmarkFolder[] folders = {(BookmarkFolder)store.executor.submit(new BookmarkDataLoader(store, 6)).get()};
				// The saved folder is stored by uuid and mapped to its remoteId. When the key is
				// missing or the uuid no longer resolves, the root folder's id is used instead.
				String uuid = ViewUtils.getString(data, ViewInflater.FOLDER_KEY, null);
				Long localId = null;
				if (uuid != null) {
					BookmarkNode found = (BookmarkNode)store.loadByGuidAsync(uuid).get();
					if (found != null) {
						localId = found.remoteId;
					}
				}

				Long selectedId = localId == null ? ((BookmarkFolder)store.loadRootAsync().get()).remoteId : localId;
				LabelSpinnerAdapter adapter = new LabelSpinnerAdapter(0);
				this.adapterHolder = adapter;
				adapter.bindSpinner((Spinner)this.view, selectedId, Arrays.asList(folders));
				return (Spinner)this.view;
			}
			case 1: {
				this.view = new Spinner(ViewInflater.NAVIGATION.getTopPage());
				BookmarkNode label = TabListState.findLabel(data);
				Long localId = null;
				if (label != null) {
					localId = label.remoteId;
				}

				// With no saved label or group, the labels root's id is selected.
				if (localId == null) {
					localId = ((BookmarkGroup)AppDatabases.database.loadLabelsAsync().get()).remoteId;
				}

				LabelSpinnerAdapter adapter = new LabelSpinnerAdapter(1);
				this.adapterHolder = adapter;
				Spinner spinner = (Spinner)this.view;
				spinner.setAdapter(adapter);
				BookmarkNode selected = (BookmarkNode)AppDatabases.database.loadFolderAsync(localId).get();
				// Only a group or label node is looked up in the adapter's items. Any other node,
				// including a null result, selects position 0.
				spinner.setSelection(selected instanceof BookmarkGroup || selected instanceof LabelItem ? adapter.items.indexOf(selected) : 0);
				return (Spinner)this.view;
			}
			case 2: {
				this.view = new Spinner(ViewInflater.NAVIGATION.getTopPage());
				long extensionId = ViewUtils.getLong(data, ViewInflater.EXTENSION_ID_KEY);
				// The adapter gets the spinner and the saved extension id, and is kept so save can
				// read item ids from it.
				this.adapterHolder = new ExtensionSpinnerAdapter((Spinner)this.view, extensionId);
				return (Spinner)this.view;
			}
		}

		View layout = (LinearLayout)Actionable.DEFAULT_PANEL.inflate2(R.layout.custom_button_edit);
		MaterialSpinner normalSpinner = (MaterialSpinner)layout.findViewById(R.id.norm_sc_spinner);
		// Defaults when the keys are absent: 1 (tab bar) for CB_LAYOUT_TB and 2 (auto floating)
		// for CB_LAYOUT_FS.
		bindSpinner(normalSpinner, ToolbarButtonItem.tabBarLabels, ToolbarButtonItem.tabBarValues, ViewUtils.getInt(data, "CB_LAYOUT_TB", 1));
		this.view = normalSpinner;
		MaterialSpinner fullscreenSpinner = (MaterialSpinner)layout.findViewById(R.id.full_sc_spinner);
		bindSpinner(fullscreenSpinner, ToolbarButtonItem.floatingLabels, ToolbarButtonItem.floatingValues, ViewUtils.getInt(data, "CB_LAYOUT_FS", 2));
		this.adapterHolder = fullscreenSpinner;
		return layout;
	}

	public final void save(JsonObject data) {
		switch (this.mode) {
			case 0:
				// The selected position indexes the adapter's items. The uuid of that
				// BookmarkFolder is saved, not its numeric id.
				int position = ((Spinner)this.view).getSelectedItemPosition();
				data.putString(ViewInflater.FOLDER_KEY, ((BookmarkFolder)((LabelSpinnerAdapter)this.adapterHolder).items.get(position)).uuid);
				return;
			case 1:
				position = ((Spinner)this.view).getSelectedItemPosition();
				// A negative position means nothing is selected, so the label keys stay as they
				// were. IS_GROUP_KEY is true only when the node's type name is "group".
				if (position >= 0) {
					data.putBoolean(ViewInflater.IS_GROUP_KEY, ((BookmarkNode)((LabelSpinnerAdapter)this.adapterHolder).items.get(position)).getTypeName().equals("group"));
					data.putString(ViewInflater.LABEL_KEY, ((BookmarkNode)((LabelSpinnerAdapter)this.adapterHolder).items.get(position)).uuid);
				}

				return;
			case 2:
				position = ((Spinner)this.view).getSelectedItemPosition();
				// Saves the adapter's item id for the selected position, not the position itself.
				data.putNumber(ViewInflater.EXTENSION_ID_KEY, ((ExtensionSpinnerAdapter)this.adapterHolder).getItemId(position));
				return;
			default:
				// Maps each spinner's selection back through its values list; for example, tab bar
				// selection 2 saves 3. Any exception, such as an out-of-range selection, stops the
				// remaining writes silently.
				try {
					data.putNumber("CB_LAYOUT_TB", (Number)ToolbarButtonItem.tabBarValues.get(((MaterialSpinner)this.view).getSelection()));
					data.putNumber("CB_LAYOUT_FS", (Number)ToolbarButtonItem.floatingValues.get(((MaterialSpinner)this.adapterHolder).getSelection()));
				} catch (Exception e) {}
		}
	}

	/**
	 * Cancel does nothing in any mode.
	 */
	public final void onCancel() {
		switch (this.mode) {
			default:
		}
	}
}
