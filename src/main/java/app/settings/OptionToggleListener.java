package app.settings;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.widget.AppUiHelper;

/**
 * Check-list dialog listener picked by kind. Kind 1 keeps the flag of the tapped option of an
 * AppUiHelper option list in step with its check box.
 */
public final class OptionToggleListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int kind;
    public final Object target;

    public OptionToggleListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        switch (kind) {
            default:
                ((ArrayList) ((AppUiHelper) target).flags).set(which, isChecked);
                return;
        }
    }
}
