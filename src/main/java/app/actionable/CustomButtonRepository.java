/*
 * Keeps the toolbar button list and its JSON file, custombutton.json in the app's files directory.
 * A single SerialQueue runs the repository's tasks. The constructor queues a first task on it
 * right after creating the empty list. load rebuilds the list from the ACTIONABLES array, skipping
 * unavailable entries, and falls back to default items when that array is missing or holds no tab
 * bar item. save writes each item's data under the same key. isUsable and writeTo block the caller
 * until their queued task returns.
 */
package app.actionable;

import android.content.ContentResolver;
import android.net.Uri;

import app.autofill.CallableTask;
import app.autofill.FileTask;
import app.backup.BackupHandler;
import app.browser2.NavigationManager;
import app.json.JsonArray;
import app.json.JsonObject;
import app.threads.SerialQueue;
import app.ui.TaskRunner;
import app.util.AppInfo;
import app.util.ViewUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

public final class CustomButtonRepository implements BackupHandler {
	public LinkedList buttons;//ToolbarButtonItem
	public final File jsonFile;
	public final SerialQueue taskRunner;
	public static final NavigationManager defaultScheduler;
	static {
		defaultScheduler = NavigationManager.INSTANCE;
	}

	public CustomButtonRepository() {
		this.jsonFile = new File(AppInfo.appContext.getFilesDir(), "custombutton.json");
		this.taskRunner = new SerialQueue(3);
		buttons = new LinkedList();
		taskRunner.execute(new TaskRunner(20, this));
	}

	public static void save(CustomButtonRepository self) {
		JsonArray array = new JsonArray();
		Iterator iter = self.buttons.iterator();
		while(iter.hasNext()) {
			ToolbarButtonItem i = (ToolbarButtonItem)iter.next();
			array.add(i.data);
		}
		JsonObject json = new JsonObject();
		json.put("ACTIONABLES", array);
		ViewUtils.writeJson(json, "custombutton.json");
	}

	public void load() {
		// Clearing first means a repeated load replaces the list instead of appending to it.
		buttons.clear();

		JsonObject json = ViewUtils.readJson(jsonFile);
		JsonArray array = ViewUtils.getArray(json, "ACTIONABLES");
		if(array == null) {
			ToolbarButtonItem.addDefaultItems(buttons);
			return;
		}
		final int arraySize = array.elements.size();
		boolean tabBarExists = false;
		for(int index = 0; index < arraySize; index++) {
			ToolbarButtonItem item = new ToolbarButtonItem(ViewUtils.getObject(array, index));
			if(!item.isAvailable()) continue;
			buttons.add(item);
			// Once a tab bar item has been seen the flag stays true; before that, non-tab-bar
			// items only skip the assignment.
			if(tabBarExists == false && !item.isTabBar()) continue;
			tabBarExists = true;
		}
		// without a tab bar item the saved list is discarded
		if(tabBarExists == false) {
			// The saved entries are dropped entirely in favour of the defaults.
			buttons.clear();
			ToolbarButtonItem.addDefaultItems(buttons);
		}
	}

	@Override
	public String getLabel() {
		return "custombuttons";
	}

	@Override
	public boolean isUsable(File target) {
		// get() waits for the queued task, so this runs synchronously from the caller's view.
		return (Boolean)taskRunner.submit(new CallableTask(this, 15, target)).get();
	}

	@Override
	public boolean writeTo(File target, ContentResolver resolver, Uri uri) {
		return (Boolean)taskRunner.submit(new FileTask(this, target, resolver, uri, 5)).get();
	}
}
