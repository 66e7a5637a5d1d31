/*
 * Settings pane that lists the toolbar buttons from the shared repository. createView queues a
 * query on the repository's serial queue and completes the view in a callback, so buttons and the
 * adapter exist only after that callback runs. onResult parses the edited JSON and drops
 * unavailable items. It appends when the index is negative and otherwise replaces the item at that
 * index. The dirty flag then makes B submit a save task with the whole list and refresh the rows.
 */
package app.actionable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.autofill.CallableTask;
import app.autofill.QueryTask;
import app.async.AsyncTask2;
import app.threads.SerialQueue;
import app.util.ViewUtils;

import com.seldetra.ralneno.DraggableListView;
import com.seldetra.ralneno.settings.SettingsActivity;
import com.seldetra.ralneno.tab.TabResultCallback;

import java.util.LinkedList;

import jp.co.garlerio.android.ralneno.R;

public class CustomButtonListFragment extends SettingsActivity.SettingsPaneFragment implements ActionResultListener {
	public LinkedList buttons;//ToolbarButtonItem
	public DraggableListView listView;
	public boolean dirty = false;
	public static final int defaultEditingIndex;
	static {
		defaultEditingIndex = 0;
	}

	/**
	 * dirty is cleared before the save is queued, so a later B with no new edits writes nothing.
	 */
	@Override
	public void B() {
		E = true;
		if(dirty) {
			dirty = false;
			CustomButtonRepository repository = RepositoryHolder.repository;
			LinkedList list = buttons;
			SerialQueue thread = repository.taskRunner;
			thread.submit(new CallableTask(repository, 16, list));
			((CustomButtonAdapter)listView.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		CustomButtonRepository repository = RepositoryHolder.repository;
		AsyncTask2 bookmarkListFuture = repository.taskRunner.submit(new QueryTask(3, repository));
		View root = inflater.inflate(R.layout.custom_buttons_edit_fragment, container, false);
		listView = (DraggableListView)root.findViewById(R.id.dlist);
		bookmarkListFuture.then(new TabResultCallback(this, 6, root));
		return root;
	}

	@Override
	public void onResult(Bundle result) {
		Actionable editResult = new ToolbarButtonItem(ViewUtils.parseJson(result.getString("KEY_JSON")));
		if(!editResult.isAvailable()) return;
		int index = result.getInt("KEY_EDITING_INDEX", -1);
		if(index < 0) {
			buttons.add(editResult);
		}else{
			buttons.set(index, editResult);
		}
		dirty = true;
		((CustomButtonAdapter)listView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public int getTitleRes() {
		return R.string.custom_buttons_layout;
	}
}
