/*
 * Shows a short confirmation screen and posts LaterQuietlyCloseTask to run 1000 ms after creation.
 * Back presses are ignored, so the screen stays until that task runs.
 */
package jp.co.garlerio.android.ralneno.connect;

import android.os.Bundle;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.R;

public class ConnectLaterQuietlyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppHelper.isExiting()) {
            finish();
            return;
        }

        setContentView(R.layout.connect_later_quietly_activity);

        // 1秒後に実行
        AppHelper.postDelayed(new LaterQuietlyCloseTask(this), 1000L);

    }

    /* (非 Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // 無効
    }

}
