/*
 * Receives a URL and opens it in a tab chosen according to the intent-opened-in-tab setting, then
 * activates that tab. A null URL does nothing. When not loading in the background, the tab is also
 * stored as the activity's pending tab.
 */
package app.dialog;

import app.browser2.AppSettings;
import app.util.MainThreadCallback;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;

public final class UrlTabLoader extends MainThreadCallback {
    public final MainActivity activity;
    public final boolean background;

    public UrlTabLoader(MainActivity mainActivity, boolean z) {
        this.activity = mainActivity;
        this.background = z;
    }

    @Override
    public final void handle(Object obj) {
        String str = (String)obj;
        if (str != null) {
            TabManager instance = TabManager.instance;
            Tab tab2 = instance.openTabForTarget(str, AppSettings.instance.intentOpenedInTab);
            tab2.activate();
            if (!background) {
                this.activity.pendingTab = tab2;
            }
        }
    }
}
