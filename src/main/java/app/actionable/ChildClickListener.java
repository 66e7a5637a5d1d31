/*
 * Handles a tap on a child row of the action chooser. It takes the row's ViewInflater from the
 * adapter and adds it under KEY_TYPE to a copy of the chooser's start arguments. It then opens an
 * ActionableFragment pane with the chooser as its target. A null child is reported as unhandled.
 */
package app.actionable;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.seldetra.ralneno.settings.SettingsActivity;

import app.browser2.BaseFragment;

public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
	public final ActionChooserFragment fragment;
	public final ActionChooserAdapter adapter;

	public ChildClickListener(ActionChooserFragment fragment, ActionChooserAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		ViewInflater type = adapter.getChild(groupPosition, childPosition);
		if(type == null) return false;
		// The copy keeps what the chooser was started with, such as KEY_CHANGING_INDEX, for the
		// editor pane.
		Bundle newStartArg = new Bundle(fragment.g);
		newStartArg.putSerializable("KEY_TYPE", type);
		BaseFragment targetFragment = new ActionableFragment();
		targetFragment.Q(newStartArg);
		targetFragment.T(fragment);
		SettingsActivity host = ((SettingsActivity)fragment.h());
		host.showPane(targetFragment);
		return true;
	}
}
