/*
 * Opens an action chooser pane when the add button is clicked. It passes an argument bundle tagged
 * with inheritor value 1, links the chooser to the list fragment held by the tab callback, and
 * shows it through the settings activity.
 */
package app.actionable;

import android.os.Bundle;
import android.view.View;

import com.seldetra.ralneno.settings.SettingsActivity;
import com.seldetra.ralneno.tab.TabResultCallback;

public final class AddButtonClickListener implements View.OnClickListener {
	public final TabResultCallback tabManager;

	public AddButtonClickListener(TabResultCallback callback) {
		this.tabManager = callback;
	}

	public final void onClick(View view) {
		Bundle args = new Bundle();
		args.putSerializable("KEY_INHERITOR", new SerializableInt(1));
		ActionChooserFragment chooser = new ActionChooserFragment();
		chooser.Q(args);
		// The cast assumes the callback's target is the custom button list fragment. Any other
		// target throws ClassCastException before the chooser is shown.
		CustomButtonListFragment fragment = (CustomButtonListFragment)this.tabManager.target;
		chooser.T(fragment);
		((SettingsActivity)fragment.h()).showPane(chooser);
	}
}
