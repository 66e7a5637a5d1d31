package editor;

import android.os.Bundle;

import com.seldetra.ralneno.settings.SettingsActivity;

import jp.co.garlerio.android.ralneno.R;

/**
 * The ad-block pane: its switch stores AD_BLOCK_ENABLED, which TabWebViewClient reads before
 * refusing a sub-resource from a listed ad server.
 */
public class EditorFragment extends SettingsActivity.BaseSettingsFragment {
    @Override
    public final int getTitleRes() {
        return R.string.ad_block;
    }

    @Override
    public final void s(Bundle savedInstanceState) {
        super.s(savedInstanceState);
        W(R.xml.ad_block_settings_fragment);
    }
}
