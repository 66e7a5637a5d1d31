/*
 * Click listener that fills the preference's URL field, either with the default home URL resource
 * or with the active tab's current URL, depending on the state given at construction.
 */
package app.settings2;

import android.view.View;

import com.seldetra.ralneno.settings.TabHomeDialogPreference;
import com.seldetra.ralneno.tab.TabManager;

import jp.co.garlerio.android.ralneno.R;

public final class HomeUrlClickListener implements View.OnClickListener {

    public final int m_state;
    public final TabHomeDialogPreference preference;
    public HomeUrlClickListener(TabHomeDialogPreference preference, int state) {
        m_state = state;
        this.preference = preference;
    }
    // 0: 既定のホーム URL、それ以外: 現在のタブの URL を入力欄に設定する
    @Override
    public final void onClick(View v) {
        switch (m_state) {
            case 0:
                preference.urlEdit.setText(R.string.default_home_url);
                break;
            default:
                // Any state other than 0 takes this branch and reads the URL from
                // TabManager.instance's active tab at click time.
                preference.urlEdit.setText(TabManager.instance.getActiveTab().content.url);
                break;
        }
    }
}
