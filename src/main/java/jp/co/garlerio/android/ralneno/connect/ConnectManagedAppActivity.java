package jp.co.garlerio.android.ralneno.connect;

import android.os.Bundle;

import app.browser2.BaseActivity;
import jp.co.garlerio.android.ralneno.R;

/**
 * Screen with two text links, each handled by its own listener.
 */
public class ConnectManagedAppActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The links open in a tab, so the browser window must be there (it is started instead).
        if (appState.exiting || appState.startMainIfMissing()) {
            finish();
            return;
        }

        setContentView(R.layout.connect_managed_app_activity);

        findViewById(R.id.google_plus_text).setOnClickListener(new GooglePlusTextClickListener(this));
        findViewById(R.id.pocket_text).setOnClickListener(new PocketTextClickListener(this));
    }

}
