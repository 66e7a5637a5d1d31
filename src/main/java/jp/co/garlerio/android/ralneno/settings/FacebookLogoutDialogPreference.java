package jp.co.garlerio.android.ralneno.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.seldetra.ralneno.CustomDialogPreference;
import jp.co.garlerio.android.ralneno.FacebookAccount;

public class FacebookLogoutDialogPreference extends CustomDialogPreference {
    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param attrs Xml情報
     */
    public FacebookLogoutDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No view of its own: the dialog shows the preference's dialog message.
     */
    @Override
    public View getDialogView() {
        return null;
    }

    /**
     * Called when the dialog closes.
     */
    @Override
    public void setDialogEnabled(boolean positiveResult) {
        if (positiveResult) {
            FacebookAccount.logout();
            // Disables this entry after logout. SettingsActivity enables it only while Facebook is
            // logged in.
            this.setEnabled(false);
        }
    }
}
