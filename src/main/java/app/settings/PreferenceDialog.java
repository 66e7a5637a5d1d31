package app.settings;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import app.backup.DialogClickListener;

/**
 * The app's dialog of a list preference: one row per entry, the stored value checked. A tap on a
 * row (backup.DialogClickListener kind 14) stores the row in clickedIndex, counts as the positive
 * button and closes the dialog, which then stores the chosen entry's value.
 */
public class PreferenceDialog extends PreferenceDialogFragmentCompat {
    /** The row last tapped, or -1 while none is. */
    public int clickedIndex = -1;
    /** The button that closed the dialog; BUTTON_POSITIVE (-1) after a row tap. */
    public int whichButton = DialogInterface.BUTTON_NEGATIVE;

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        ListPreference preference = (ListPreference) getPreference();
        clickedIndex = preference.findIndexOfValue(preference.getValue());
        builder.setSingleChoiceItems(preference.getEntries(), clickedIndex, new DialogClickListener(14, this));
        builder.setPositiveButton(null, null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        whichButton = which;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE && clickedIndex >= 0) {
            ListPreference preference = (ListPreference) getPreference();
            String value = preference.getEntryValues()[clickedIndex].toString();
            if (preference.callChangeListener(value)) {
                preference.setValue(value);
            }
        }
    }
}
