/*
 * Handles the positive button of two startup dialogs, chosen by mode. Mode 0 dismisses the dialog
 * when its check box is checked and turns session restore off when it is not, then moves on to the
 * auto-sync dialog either way. Any other mode counts one more failure, turns a preference off when
 * its box is checked, and moves on to the ad-block dialog.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import app.browser2.AppSettings;
import app.util.BooleanPreference;
import app.util.SharedInstances;

import com.seldetra.ralneno.main.MainActivity;

import jp.co.garlerio.android.ralneno.R;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final View view;
    public final int mode;

    public ConfirmClickListener(MainActivity activity, View view, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                CheckBox check = view.findViewById(R.id.check);
                if (check.isChecked()) {
                    dialog.dismiss();
                } else {
                    activity.restoreEnabled = false;
                }
                activity.showAutoSyncDialog();
                break;
            default:
                // The count is read, raised by one and written back, so 2 becomes 3.
                AppSettings.instance.garlerioPassFailedCount.set(AppSettings.instance.garlerioPassFailedCount.get() + 1);
                CheckBox check2 = view.findViewById(R.id.check);
                // An unchecked box leaves that preference as it was.
                if (check2.isChecked()) {
                    ((BooleanPreference)SharedInstances.instance.path).set(false);
                }
                activity.showAdBlockDialog();
                break;
        }
    }
}
