/*
 * Handles a dialog being cancelled. Mode 0 shows the ad-block dialog again so that a choice is
 * still made, while any other mode saves ad blocking as off and starts browsing, the same as
 * PrivacyChoiceListener mode 0.
 */
package app.dialog;

import android.content.DialogInterface;

import app.browser2.AppSettings;

import com.seldetra.ralneno.main.MainActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;
    public final int mode;

    public CancelListener(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                this.activity.showAdBlockDialog();
                break;
            default:
                AppSettings.instance.adBlockEnabled.set(false);
                this.activity.initBrowsing();
                break;
        }
    }
}
