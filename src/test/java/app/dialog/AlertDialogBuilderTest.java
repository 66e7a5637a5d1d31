/*
 * Builds an AlertDialogBuilder, overrides its params after a setter, shows it, and checks the
 * title, the message, the cancelable flag and the positive button's listener. The one-element
 * clicked array lets the lambdas record which button ran, since a lambda can only capture
 * effectively final locals.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogBuilderTest {

    @Test
    public void showAppliesParamsAndEachButtonRunsItsOwnListener() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        int[] clicked = {0};
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(android.R.string.dialog_alert_title);
        // Fields set directly after a setter win over it.
        builder.params.title = "Restore session";
        builder.params.message = "Tabs were open";
        builder.params.cancelable = false;
        // Both listeners store the which argument, so finding BUTTON_POSITIVE proves the positive
        // listener ran and not the negative one.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> clicked[0] = which);
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> clicked[0] = which);
        AlertDialog dialog = builder.show();

        assertEquals("Restore session", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Tabs were open", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // With cancelable false, back leaves the dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's listener is dispatched through the main looper, so the looper is drained
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
    }
}
