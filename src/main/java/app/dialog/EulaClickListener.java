/*
 * Button handler for the EULA screen. Mode 0 finishes with result code -1 (RESULT_OK), which
 * ActivityResultHandler treats as acceptance; any other mode finishes without setting a result, so
 * the caller sees a cancel.
 */
package app.dialog;

import android.view.View;

import com.seldetra.ralneno.main.EulaActivity;

public final class EulaClickListener implements View.OnClickListener {
    public final EulaActivity activity;
    public final int mode;

    public EulaClickListener(EulaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                EulaActivity activity = this.activity;
                activity.setResult(-1);
                activity.finish();
                break;
            default:
                this.activity.finish();
                break;
        }
    }
}
