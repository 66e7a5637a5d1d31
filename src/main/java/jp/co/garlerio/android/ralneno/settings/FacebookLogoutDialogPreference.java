package jp.co.garlerio.android.ralneno.settings;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.garlerio.android.ralneno.DialogPreferenceBase;
import jp.co.garlerio.android.ralneno.FacebookAccount;

public class FacebookLogoutDialogPreference extends DialogPreferenceBase {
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
     * {@inheritDoc}
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            FacebookAccount.logout();
            // Disables this entry after logout. SettingsActivity enables it only while Facebook is
            // logged in.
            this.setEnabled(false);
        }
    }
}
