/*
 * Dialog button handler that dismisses the dialog and then finishes the main activity. The button
 * index is ignored, so any button wired to this handler exits.
 */
package app.dialog;

import android.content.DialogInterface;

import app.async.AsyncTask2;

import com.seldetra.ralneno.main.MainActivity;

public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        AsyncTask2 task = MainActivity.pendingSession;
        MainActivity activity = this.activity;
        dialog.dismiss();
        activity.finish();
    }
}
