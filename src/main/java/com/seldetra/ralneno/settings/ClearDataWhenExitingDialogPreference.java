/*
 * Edits which kinds of data are to be wiped when leaving the app. It uses the same layout as the
 * immediate clear dialog, but with all eleven checkboxes shown. getDialogView loads each box from
 * its OnExit flag, and on a positive answer setDialogEnabled only stores the boxes back; nothing
 * is cleared here. The OnExit flags are separate from the OnSettings ones, so the two dialogs keep
 * independent selections.
 */
package com.seldetra.ralneno.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.util.ViewUtils2;

import com.seldetra.ralneno.CustomDialogPreference;

import jp.co.garlerio.android.ralneno.R;

public class ClearDataWhenExitingDialogPreference extends CustomDialogPreference
{
    /**
     * Assigned in getDialogView and read in setDialogEnabled; a positive result handled before the
     * view is built would find them null.
     */
    public CheckBox clearCacheCheck;
    public CheckBox clearHistoryCheck;
    public CheckBox clearCloseHistoryCheck;
    public CheckBox clearSearchKeywordsCheck;
    public CheckBox clearCookiesCheck;
    public CheckBox clearFormDataCheck;
    public CheckBox clearPasswordsCheck;
    public CheckBox clearGeoHistoryCheck;
    public CheckBox clearHtml5StorageCheck;
    public CheckBox clearTabOfflineDataCheck;
    public CheckBox closeTabsCheck;

    ////////////////////////////////////////////////////////////////////////

    public ClearDataWhenExitingDialogPreference(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    /**
     * Inflates the shared layout with 8 dp padding on each side and restores all eleven boxes from
     * their OnExit flags. Unlike the immediate dialog, it keeps the tab offline data and close
     * tabs boxes visible.
     */
    @Override
    public final View getDialogView()
    {
        View contents = defaultValue.inflate2(R.layout.settings_clear_data_dialog_contents);
        ViewUtils2.setPaddingDp(contents, 8, 8, 8, 8);

        clearCacheCheck = contents.findViewById(R.id.clear_cache_check);
        clearHistoryCheck = contents.findViewById(R.id.clear_history_check);
        clearCloseHistoryCheck = contents.findViewById(R.id.clear_close_history_check);
        clearSearchKeywordsCheck = contents.findViewById(R.id.clear_search_keywords_check);
        clearCookiesCheck = contents.findViewById(R.id.clear_cookies_check);
        clearFormDataCheck = contents.findViewById(R.id.clear_form_data_check);
        clearPasswordsCheck = contents.findViewById(R.id.clear_passwords_check);
        clearGeoHistoryCheck = contents.findViewById(R.id.clear_geo_history_check);
        clearHtml5StorageCheck = contents.findViewById(R.id.clear_html5_storage_check);
        // These two boxes appear only in this dialog; the immediate clear dialog hides them.
        clearTabOfflineDataCheck = contents.findViewById(R.id.clear_tab_offline_data_check);
        closeTabsCheck = contents.findViewById(R.id.close_tabs_check);

        AppSettings2 settings = AppSettings.instance;
        clearCacheCheck.setChecked(settings.clearCacheCheckedOnExit.get());
        clearHistoryCheck.setChecked(settings.clearHistoryCheckedOnExit.get());
        clearCloseHistoryCheck.setChecked(settings.clearCloseHistoryCheckedOnExit.get());
        clearSearchKeywordsCheck.setChecked(settings.clearSearchKeywordsCheckedOnExit.get());
        clearCookiesCheck.setChecked(settings.clearCookiesCheckedOnExit.get());
        clearFormDataCheck.setChecked(settings.clearFormDataCheckedOnExit.get());
        clearPasswordsCheck.setChecked(settings.clearPasswordsCheckedOnExit.get());
        clearGeoHistoryCheck.setChecked(settings.clearGeoHistoryCheckedOnExit.get());
        clearHtml5StorageCheck.setChecked(settings.clearHtml5StorageCheckedOnExit.get());
        clearTabOfflineDataCheck.setChecked(settings.clearTabOfflineDataCheckedOnExit.get());
        closeTabsCheck.setChecked(settings.closeTabsCheckedOnExit.get());

        return contents;
    }

    /**
     * Cancelling returns before any write, so the earlier OnExit flags stay as they were. A
     * positive answer saves every box, checked or not; for example, unticking close tabs stores
     * false in closeTabsCheckedOnExit.
     */
    @Override
    public final void setDialogEnabled(boolean positiveButtonClicked)
    {
        if (!positiveButtonClicked) {
            return;
        }

        AppSettings2 settings = AppSettings.instance;
        settings.clearCacheCheckedOnExit.set(clearCacheCheck.isChecked());
        settings.clearHistoryCheckedOnExit.set(clearHistoryCheck.isChecked());
        settings.clearCloseHistoryCheckedOnExit.set(clearCloseHistoryCheck.isChecked());
        settings.clearSearchKeywordsCheckedOnExit.set(clearSearchKeywordsCheck.isChecked());
        settings.clearCookiesCheckedOnExit.set(clearCookiesCheck.isChecked());
        settings.clearFormDataCheckedOnExit.set(clearFormDataCheck.isChecked());
        settings.clearPasswordsCheckedOnExit.set(clearPasswordsCheck.isChecked());
        settings.clearGeoHistoryCheckedOnExit.set(clearGeoHistoryCheck.isChecked());
        settings.clearHtml5StorageCheckedOnExit.set(clearHtml5StorageCheck.isChecked());
        settings.clearTabOfflineDataCheckedOnExit.set(clearTabOfflineDataCheck.isChecked());
        settings.closeTabsCheckedOnExit.set(closeTabsCheck.isChecked());
    }
}
