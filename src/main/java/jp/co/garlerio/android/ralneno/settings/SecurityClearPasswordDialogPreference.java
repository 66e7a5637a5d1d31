/*
 * Confirmation dialog preference that, on a positive close, erases credentials kept by the
 * platform WebView database: saved form usernames and passwords and HTTP authentication
 * credentials.
 */
package jp.co.garlerio.android.ralneno.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebViewDatabase;

import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.DialogPreferenceBase;

public class SecurityClearPasswordDialogPreference extends DialogPreferenceBase {
    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param attrs Xml情報
     */
    public SecurityClearPasswordDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // The application context is used, so the database instance is not tied to the
            // activity that hosts the dialog.
            WebViewDatabase db = WebViewDatabase.getInstance(AppHelper.getApplicationContext());
            db.clearUsernamePassword();
            // Form credentials and HTTP authentication credentials are separate stores, so both
            // calls are needed.
            db.clearHttpAuthUsernamePassword();
        }
    }
}
