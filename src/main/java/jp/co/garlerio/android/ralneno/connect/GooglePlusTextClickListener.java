package jp.co.garlerio.android.ralneno.connect;

import android.view.View;

import app.browser2.BaseActivity;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;

/**
 * Opens, in a new tab of the browser, the Google account page where the apps connected to it are
 * managed.
 */
final class GooglePlusTextClickListener implements View.OnClickListener {
    /** The Google account page of the apps that have access to it. */
    static final String URL = "https://myaccount.google.com/permissions";

    final ConnectManagedAppActivity activity;

    GooglePlusTextClickListener(ConnectManagedAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TabManager.instance.openInNewTab(URL).activate();
        BaseActivity.appState.startActivity2(MainActivity.class);
        activity.finish();
    }
}
