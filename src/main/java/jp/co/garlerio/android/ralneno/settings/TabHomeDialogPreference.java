/*
 * Dialog preference for the home page URL. The dialog view is inflated with the current home URL
 * in an editable field, plus recommended-page and current-page buttons whose listeners receive
 * this preference. The text in the field is saved as the new home URL only on a positive close.
 */
package jp.co.garlerio.android.ralneno.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import jp.co.garlerio.android.ralneno.AppUtils;
import jp.co.garlerio.android.ralneno.BrowserSettings;
import jp.co.garlerio.android.ralneno.DialogPreferenceBase;
import jp.co.garlerio.android.ralneno.R;
import jp.co.garlerio.android.ralneno.tab.TabManager;

public class TabHomeDialogPreference extends DialogPreferenceBase {
    /**
     * Assigned in onCreateDialogView and read in onDialogClosed; it is null until the dialog view
     * has been created.
     */
    EditText urlEdit;

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param attrs Xml情報
     */
    public TabHomeDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View onCreateDialogView() {
        View view = AppUtils.inflate(R.layout.setting_home_dialog);

        urlEdit = (EditText)view.findViewById(R.id.url_edit);
        urlEdit.setText(BrowserSettings.getInstance().getHomeUrl());

        view.findViewById(R.id.recommended_page_button).setOnClickListener(new RecommendedPageClickListener(this));
        // The current-page button is disabled while the current tab is the home page.
        view.findViewById(R.id.current_page_button).setEnabled(!TabManager.getInstance().getCurrentTab().isHome());
        view.findViewById(R.id.current_page_button).setOnClickListener(new CurrentPageClickListener(this));

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // The text is stored as typed, with no URL adjustment here; an empty field stores an
            // empty string.
            BrowserSettings.getInstance().setHomeUrl(urlEdit.getText().toString());
        }
    }
}
