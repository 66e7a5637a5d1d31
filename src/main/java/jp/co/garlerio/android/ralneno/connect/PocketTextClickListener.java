package jp.co.garlerio.android.ralneno.connect;

import android.view.View;

import app.browser2.BaseActivity;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;

/**
 * Opens, in a new tab of the browser, the Pocket page where the applications connected to it are
 * managed.
 */
final class PocketTextClickListener implements View.OnClickListener {
    /** The Pocket page of the applications connected to the account. */
    static final String URL = "https://getpocket.com/connected_applications";

    final ConnectManagedAppActivity activity;

    PocketTextClickListener(ConnectManagedAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TabManager.instance.openInNewTab(URL).activate();
        BaseActivity.appState.startActivity2(MainActivity.class);
        activity.finish();
    }
}
