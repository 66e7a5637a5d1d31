/*
 * Dialog button handler with two actions. Action 0 sends the user to the app's store page; for a
 * build whose package suffix matches the checked literal, it opens a web page in a new, activated
 * tab instead. Any other action finishes the top page.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.async.AsyncTask2;

import app.browser2.BaseActivity;
import app.util.AppInfo;
import app.util.AppUtils;
import app.websearch.suggest.SuggestionPanel;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;

public final class OpenMarketOrExitListener implements DialogInterface.OnClickListener {
    public final int action;

    public OpenMarketOrExitListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                if ("_ngp".equals(AppInfo.getPackageSuffix())) {
                    TabManager.instance.openInNewTab("https://www.vendor.example/mobile/android/").activate();
                } else {
                    AsyncTask2 task = MainActivity.pendingSession;
                    BaseActivity activity = BaseActivity.appState.getTopPage();
                    char[] chars = AppUtils.ALPHANUMERIC_UNDERSCORE_CHARS;
                    // The store URI is built from the package name of the current top page.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity.getPackageName()));
                    // This is FLAG_ACTIVITY_NEW_TASK, so the store activity starts in its own
                    // task.
                    intent.setFlags(268435456);
                    activity.startActivity(intent);
                }
                break;
            default:
                SuggestionPanel.settings.getTopPage().finish();
                break;
        }
    }
}
