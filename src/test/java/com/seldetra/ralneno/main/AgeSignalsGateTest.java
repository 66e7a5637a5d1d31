/*
 * Starts the browser window past the EULA and hands MainActivity a Play Store age-signals answer
 * with status 2. The answer travels the same way a completed Play Store callback does: it is set
 * on a ValvoLixResultCallback, and a ValvoLixCall is queued on its handler with a Dispatcher bound
 * to the activity. The test then checks that the dialog shows the age-signal message and that its
 * positive button finishes the activity. The main looper is idled after each step because both the
 * dialog and the finish are posted work.
 */
package com.seldetra.ralneno.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.autofill.Dispatcher;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import playtasks.ValvoLixCall;
import playtasks.ValvoLixHolder;
import playtasks.ValvoLixResultCallback;
import valvolix.ValvoLixResult;

@RunWith(RobolectricTestRunner.class)
public class AgeSignalsGateTest {
    @Test
    public void status2FromThePlayStoreShowsTheDialogThatClosesTheApp() throws Exception {
        MainActivity activity = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        // The answer as the Play Store's callback completes it, handed on as checkPlayStoreVersion does.
        ValvoLixResultCallback answer = new ValvoLixResultCallback();
        // Status 2 is the first constructor argument and the case under test; the other arguments
        // are passed through as shown.
        answer.setResult(new ValvoLixResult(2, 13, 15, null, "id"));
        // The Dispatcher carries the activity, so the queued call delivers the answer to this
        // MainActivity instead of to a freshly created one.
        answer.result.handler.enqueue(new ValvoLixCall(ValvoLixHolder.instance, new Dispatcher(22, activity)));
        // The result is awaited before the looper is idled, so the dialog is looked for only after
        // the queued call has had its turn.
        answer.result.await();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The text is compared against the string resource, so rewording that resource keeps the
        // test passing, while showing a different dialog fails it.
        assertEquals(activity.getString(R.string.age_signal_dlg_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's dismissal and the finish are posted, so the looper is idled before
        // isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
