/*
 * Opens the editor pane for a tapped entry in the custom button list. The tab bar entry opens
 * nothing. For any other entry, the arguments carry the item's JSON and its list position, so the
 * editor knows which entry it is editing.
 */
package app.actionable;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.seldetra.ralneno.settings.SettingsActivity;
import com.seldetra.ralneno.tab.TabResultCallback;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
	public final TabResultCallback tabManager;

	public ItemClickListener(TabResultCallback callback) {
		this.tabManager = callback;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		CustomButtonListFragment fragment = (CustomButtonListFragment)this.tabManager.target;
		// position indexes fragment.buttons, the same list the tapped row was built from.
		ToolbarButtonItem item = (ToolbarButtonItem)fragment.buttons.get(position);
		// Taps on the tab bar entry return without opening any pane.
		if (item.isTabBar()) {
			return;
		}

		Bundle args = new Bundle();
		args.putSerializable("KEY_INHERITOR", new SerializableInt(1));
		args.putString("KEY_JSON", item.data.toString());
		args.putInt("KEY_EDITING_INDEX", position);
		ActionableFragment editor = new ActionableFragment();
		editor.Q(args);
		editor.T(fragment);
		((SettingsActivity)fragment.h()).showPane(editor);
	}
}
