/*
 * Runs one TabManager persistence or settings job, chosen by the action code given at
 * construction.
 */
package com.seldetra.ralneno.tab;

import app.browser2.AppSettings;
import app.json.JsonArray;
import app.json.JsonObject;
import app.util.ViewUtils;

public final class TabTask implements Runnable {

	public final int action;
	public final TabManager manager;

	public TabTask(TabManager manager, int action) {
		this.action = action;
		this.manager = manager;
	}

	@Override
	public void run() {
		// Actions: 0 restores the saved state, 1 saves it, 2 reads the tab limit, and 3 reads the
		// per-group limit into tabLimit.
		switch (action) {
			case 0: {
				// The loop covers the manager's existing groups, handing each the JSON object at
				// the same position. The groups must already exist, and JSON entries beyond them
				// are ignored.
				JsonObject root = ViewUtils.readJson(TabManager.getStateFile());

				TabManager manager = this.manager;

				JsonArray groupsJson = ViewUtils.getArray(root, "GROUPS");
				for (int i = 0, loopTo = manager.groups.size(); i < loopTo; i++) {

					JsonObject groupJson = ViewUtils.getObject(groupsJson, i);
					((TabGroup) manager.groups.get(i)).restoreState(groupJson);
				}

				// A missing index falls back to group 0. The chosen group then shows its active
				// tab.
				int index = ViewUtils.getInt(root, "ACTIVE_GROUP_INDEX", 0);
				manager.currentGroup = (TabGroup) manager.groups.get(index);

				// タブの表示
				manager.currentGroup.showActiveTab();
			}
			break;

			case 1:
				// The offline-tab setting is read at each save, so a change takes effect at the
				// next save.
				final boolean saveOfflineTab = AppSettings.instance.offlineTab.get();
				manager.saveState(saveOfflineTab);
				break;

			case 2: {
				final String maxTabs = AppSettings.instance.tabNumberRestriction.get();
				// An unparsable setting such as "abc" makes parseInt throw, and maxTabs keeps its
				// previous value.
				try {
					manager.maxTabs = Integer.parseInt(maxTabs);
				}
				catch (Exception ignored) {
				}
			}
			break;

			default: { // 3
				final String lruSize = AppSettings.instance.tabNumberPerGroupRestriction.get();
				try {
					// Same fallback: a setting that does not parse leaves tabLimit unchanged.
					manager.tabLimit = Integer.parseInt(lruSize);
				}
				catch (Exception ignored) {
				}
			}
		}
	}
}
