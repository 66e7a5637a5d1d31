/*
 * Pushes a changed boolean preference to the open tabs. The value is turned into a layout
 * algorithm by Tab.getLayoutAlgorithm and set on each tab's WebView settings.
 */
package com.seldetra.ralneno.settings;

import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.TabView;

import java.util.ArrayList;

import prefs.PreferenceChangeHandler;

public final class TabSettingsChangeListener implements PreferenceChangeHandler {
    @Override
    public final void onPreferenceChange(Object newValue) {
        ArrayList<TabGroup> groups = TabManager.instance.groups;
        // With no group list there is nothing to update.
        if (groups == null) {
            return;
        }
        for (TabGroup group : groups) {
            for (Tab tab : (Iterable<Tab>) group.tabs) {
                TabView tv = tab.content.holder;
                // Tabs whose content has no view holder are skipped, and the rest are updated in
                // group order.
                if (tv != null) {
                    tv.webView.getSettings().setLayoutAlgorithm(Tab.getLayoutAlgorithm((Boolean) newValue));
                }
            }
        }
    }
}
