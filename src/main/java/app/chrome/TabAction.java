/*
 * Tab commands run from the top bar, chosen by kind. The commands inject the text-concatenation
 * script, open view-source, confirm deleting the site's cookies, open the page externally, share
 * the URL with its title, or activate the tab. The cookie dialog passes this runnable to its OK
 * listener, so the deletion itself happens in DialogClickListener kind 15.
 */
package app.chrome;

import com.seldetra.ralneno.tab.TabView;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.WebTab;

import com.seldetra.ralneno.tab.TabManager;

import jp.co.garlerio.android.ralneno.R;

import app.util.AppInfo;
import app.browser2.NavigationManager;
import app.backup.DialogClickListener;
import app.dialog.AlertDialogBuilder;
import app.alert.AlertDialogParams;

public final class TabAction implements Runnable
{
    public final int kind;
    public final Tab tab;

    public TabAction(Tab tab, int kind) {
        this.kind = kind;
        this.tab = tab;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                WebTab content = tab.content;
                String jsCode = Tab.concatTextScript;
                TabView tv = content.holder;
                // Loading a script through loadUrl needs a live web view; a tab without a TabView
                // is skipped.
                if (tv != null) {
                    tv.webView.loadUrl(jsCode);
                }
                return;
            }
            case 1: {
                // View source
                String url = tab.content.url;
                TabManager.instance.openInNewTab("view-source:" + url).activate();
                return;
            }
            case 2: {
                // Delete site cookies dialog
                String msg = String.format(
                    AppInfo.appContext.getString(R.string.delete_site_cookies_dlg_msg), tab.content.host);
                // The dialog is attached to the page at the top of the navigation stack, and its
                // message is filled with the tab's host.
                AlertDialogBuilder builder = new AlertDialogBuilder(TopBar.navigation.getTopPage());
                builder.setTitle(R.string.delete_site_cookies_dlg_title);
                builder.params.message = msg;
                builder.setPositiveButton(android.R.string.ok, new DialogClickListener(15, this));
                // Cancel: dismiss only
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
            case 3: {
                // A closed tab still holds its URL, but kinds 3 and 4 act only on tabs that are
                // still open.
                if (!tab.closed) {
                    String url = tab.content.url;
                    Tab.openExternally(url);
                }
                return;
            }
            case 4: {
                if (!tab.closed) {
                    NavigationManager nh = Tab.navigationManager;
                    WebTab content = tab.content;
                    nh.shareText(content.url, content.pageTitle);
                }
                return;
            }
            // Kind 5 and every unknown kind both just activate the tab.
            case 5:
                tab.activate();
                return;
            default:
                tab.activate();
                return;
        }
    }
}
