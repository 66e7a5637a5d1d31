package app.prefs;

import app.backup.SettingCallback;
import app.feed.FeedHolder;

import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.TabView;
import prefs.PreferenceChangeHandler;

/**
 * Change listener of a settings pane preference, picked by kind: 18 is TOPICS_MAX_ENTRIES, whose
 * new count is asked of the topics server by a fresh reload; 5 is LOAD_WITH_OVERVIEW and 23
 * DEFAULT_ZOOM, both pushed to the open tabs.
 */
public final class Preferences implements PreferenceChangeHandler {
    public final int kind;

    public Preferences(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onPreferenceChange(Object newValue) {
        switch (this.kind) {
            case 5:
                // LOAD_WITH_OVERVIEW: every open tab whose web view exists takes the new mode.
                if (TabManager.instance.groups != null) {
                    for (Object group : TabManager.instance.groups) {
                        for (Object tab : ((TabGroup) group).tabs) {
                            TabView tabView = ((Tab) tab).content.holder;
                            if (tabView != null) {
                                tabView.webView.getSettings().setLoadWithOverviewMode((Boolean) newValue);
                            }
                        }
                    }
                }
                return;
            case 23:
                // DEFAULT_ZOOM: the chosen zoom density goes to every open tab.
                new SettingCallback(6).onResult(newValue);
                return;
            case 18:
                // The value is stored once this returns; the reload runs on the feed queue after.
                FeedHolder.instance.scheduleReload();
                return;
            default:
                throw new IllegalStateException("Preferences kind " + this.kind);
        }
    }
}
