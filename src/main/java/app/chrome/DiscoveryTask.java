/*
 * Runs one of two background jobs for a tab opened from the top bar. Kind 0 injects the
 * rssdiscovery.js asset into the tab's web view, and the page's JSON answer goes to a ValueHandler
 * of kind 0, which goes on to offer feeds. Every other kind queues an AccountSyncTask for the tab,
 * with a BackgroundTask chained after it.
 */
package app.chrome;

import android.text.TextUtils;

import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabView;
import com.seldetra.ralneno.tab.WebTab;

import app.util.AppInfo;
import app.autofill.BackgroundTask;
import app.bookmark.AccountSyncTask;
import app.bookmark.BookmarkEntry;

public final class DiscoveryTask implements Runnable
{
    public final int kind;
    public final TopBar owner;
    public final Tab tab;

    public DiscoveryTask(TopBar owner, Tab tab, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.tab = tab;
    }

    @Override
    public final void run() {
        int localKind = kind;
        Tab localTab = tab;
        switch (localKind) {
            case 0: {
                // The RSS discovery script's result is delivered to rssHolder
                ValueHandler rssHolder = new ValueHandler(owner, 0, localTab);
                WebTab content = localTab.content;
                // With no TabView there is no page to run the script in, so discovery ends
                // quietly.
                if (content.holder != null) {
                    try {
                        String script = AppInfo.readAssetText("rssdiscovery.js");
                        // An empty or missing asset skips evaluation; read or evaluation errors
                        // are printed and swallowed.
                        if (!TextUtils.isEmpty(script)) {
                            TabView tv = content.holder;
                            tv.evaluateJs(rssHolder, script);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            default: {
                BackgroundTask next = new BackgroundTask(28, this);
                int def = BookmarkEntry.defaultValue;
                // The BackgroundTask that wraps this runnable is handed over as the follow-up step
                // before the sync is queued.
                new AccountSyncTask(localTab, next).enqueue(3);
                return;
            }
        }
    }
}
