/*
 * Confirmation dialog preference that clears all cookies through AppUtils, only when the dialog
 * closes with a positive result; any other close leaves the cookies as they are.
 */
package jp.co.garlerio.android.ralneno.settings;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.garlerio.android.ralneno.AppUtils;
import jp.co.garlerio.android.ralneno.DialogPreferenceBase;

public class ClearAllCookiesDialogPreference extends DialogPreferenceBase {
    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param attrs Xml情報
     */
    public ClearAllCookiesDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            AppUtils.clearAllCookies();
        }
    }
}
