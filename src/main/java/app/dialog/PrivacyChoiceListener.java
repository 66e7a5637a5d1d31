/*
 * Dialog button handler for the ad-block choice. Mode 0 saves ad blocking as off and any other
 * mode saves it as on; both then start browsing with the new setting already stored.
 */
package app.dialog;

import android.content.DialogInterface;

import app.browser2.AppSettings;

import com.seldetra.ralneno.main.MainActivity;

public final class PrivacyChoiceListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public PrivacyChoiceListener(MainActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                AppSettings.instance.adBlockEnabled.set(false);
                this.activity.initBrowsing();
                break;
            default:
                AppSettings.instance.adBlockEnabled.set(true);
                this.activity.initBrowsing();
                break;
        }
    }
}
