/*
 * Saves the exit-confirmation dialog's check boxes into the clear-on-exit settings and then exits
 * the app. The boxes map by position to the settings that ClearBrowsingDataTask reads at exit, and
 * the last box is stored inverted as the ask-when-exiting setting. After saving, the dialog is
 * dismissed and a MainActivityTask with code 2 is posted to run the exit sequence.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.CheckBox;

import app.async.AsyncTask2;

import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.browser2.BaseActivity;

import com.seldetra.ralneno.main.MainActivity;

public final class SettingsSaveListener implements DialogInterface.OnClickListener {
    public final TopBarController holder;
    /**
     * The boxes must be passed in the order onClick writes them: cache, history, closed-tab
     * history, search keywords, cookies, form data, passwords, location history, HTML5 storage,
     * tab offline data, close tabs, and finally the do-not-ask box.
     */
    public final CheckBox firstCheck;
    public final CheckBox secondCheck;
    public final CheckBox thirdCheck;
    public final CheckBox fourthCheck;
    public final CheckBox fifthCheck;
    public final CheckBox sixthCheck;
    public final CheckBox seventhCheck;
    public final CheckBox eighthCheck;
    public final CheckBox ninthCheck;
    public final CheckBox tenthCheck;
    public final CheckBox eleventhCheck;
    public final CheckBox twelfthCheck;

    public SettingsSaveListener(TopBarController holder, CheckBox firstCheck, CheckBox secondCheck, CheckBox thirdCheck, CheckBox fourthCheck, CheckBox fifthCheck, CheckBox sixthCheck, CheckBox seventhCheck, CheckBox eighthCheck, CheckBox ninthCheck, CheckBox tenthCheck, CheckBox eleventhCheck, CheckBox twelfthCheck) {
        this.holder = holder;
        this.firstCheck = firstCheck;
        this.secondCheck = secondCheck;
        this.thirdCheck = thirdCheck;
        this.fourthCheck = fourthCheck;
        this.fifthCheck = fifthCheck;
        this.sixthCheck = sixthCheck;
        this.seventhCheck = seventhCheck;
        this.eighthCheck = eighthCheck;
        this.ninthCheck = ninthCheck;
        this.tenthCheck = tenthCheck;
        this.eleventhCheck = eleventhCheck;
        this.twelfthCheck = twelfthCheck;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean z = false;
        AppSettings2 instance = AppSettings.instance;
        instance.clearCacheCheckedOnExit.set(this.firstCheck.isChecked());
        instance.clearHistoryCheckedOnExit.set(this.secondCheck.isChecked());
        instance.clearCloseHistoryCheckedOnExit.set(this.thirdCheck.isChecked());
        instance.clearSearchKeywordsCheckedOnExit.set(this.fourthCheck.isChecked());
        instance.clearCookiesCheckedOnExit.set(this.fifthCheck.isChecked());
        instance.clearFormDataCheckedOnExit.set(this.sixthCheck.isChecked());
        instance.clearPasswordsCheckedOnExit.set(this.seventhCheck.isChecked());
        instance.clearGeoHistoryCheckedOnExit.set(this.eighthCheck.isChecked());
        instance.clearHtml5StorageCheckedOnExit.set(this.ninthCheck.isChecked());
        instance.clearTabOfflineDataCheckedOnExit.set(this.tenthCheck.isChecked());
        instance.closeTabsCheckedOnExit.set(this.eleventhCheck.isChecked());
        instance = AppSettings.instance;
        // A checked twelfth box means do not ask again, so askWhenExiting becomes false; an
        // unchecked box keeps it true.
        if (!this.twelfthCheck.isChecked()) {
            z = true;
        }
        instance.askWhenExiting.set(z);
        dialog.dismiss();
        MainActivity activity = this.holder.activity;
        AsyncTask2 task = MainActivity.pendingSession;
        // Code 2 marks the app as exiting, detaches the activity's lifecycle listener, starts
        // ExitActivity and finishes this activity.
        BaseActivity.appState.post(new MainActivityTask(activity, 2));
    }
}
