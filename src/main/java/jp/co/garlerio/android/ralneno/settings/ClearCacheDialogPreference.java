/*
 * Confirmation dialog preference: a positive close clears the cache through AppUtils.clearCache,
 * and any other close does nothing. The constructor passes the context and XML attributes to the
 * base class unchanged.
 */
package jp.co.garlerio.android.ralneno.settings;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.garlerio.android.ralneno.AppUtils;
import jp.co.garlerio.android.ralneno.DialogPreferenceBase;

public class ClearCacheDialogPreference extends DialogPreferenceBase {
    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param attrs Xml情報
     */
    public ClearCacheDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            AppUtils.clearCache();
        }
    }
}
