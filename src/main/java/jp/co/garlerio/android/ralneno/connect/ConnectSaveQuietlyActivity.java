/*
 * Shows a short animation screen after a quiet save. The animation start is posted to the image
 * view rather than run directly, so it happens after layout. Back presses do nothing while the
 * screen is shown.
 */
package jp.co.garlerio.android.ralneno.connect;

import android.os.Bundle;
import android.widget.ImageView;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.R;

public class ConnectSaveQuietlyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppHelper.isExiting()) {
            finish();
            return;
        }

        setContentView(R.layout.connect_save_quietly_activity);

        final ImageView animImage = (ImageView)findViewById(R.id.anim_image);
        // レイアウト後にアニメーションを開始
        animImage.post(new SaveQuietlyAnimationStarter(this, animImage));
    }

    /* (非 Javadoc)
     * @see jp.co.garlerio.android.ralneno.BaseActivity#onResume()
     */
    @Override
    protected void onResume() {
        // Adds nothing to the base class behaviour.
        super.onResume();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // 無効
    }

}
