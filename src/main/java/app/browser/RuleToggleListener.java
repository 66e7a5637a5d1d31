/*
 * Reacts to a compound button being checked by enabling or showing related controls. Modes 0 to 3
 * set the enabled state of a spinner and an edit field against a third view, in two mirrored
 * pairs. Two listeners on opposite radios therefore keep one set of controls usable at a time. The
 * TextView constructor builds mode 4, which toggles visibility instead.
 */
package app.browser;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.seldetra.common.MaterialSpinner;

public final class RuleToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final MaterialSpinner spinner;
    public final View view;

    public RuleToggleListener(MaterialSpinner materialSpinner, EditText editText, MaterialSpinner materialSpinner2, int i) {
        this.mode = i;
        this.spinner = materialSpinner;
        this.edit = editText;
        this.view = materialSpinner2;
    }

    public RuleToggleListener(MaterialSpinner materialSpinner, TextView textView, EditText editText) {
        // In mode 4 the read-only text view takes the place of view, and the edit field is the
        // custom pattern input.
        this.mode = 4;
        this.spinner = materialSpinner;
        this.view = textView;
        this.edit = editText;
    }

    public final EditText edit;

    // Modes 0 and 2 enable the user-agent controls when checked, 1 and 3 the other spinner;
    // any other mode switches between the pattern text and the custom pattern field.
    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.mode;
        if (i == 0) {
            this.spinner.setEnabled(z);
            this.edit.setEnabled(z);
            this.view.setEnabled(!z);
            return;
        }
        if (i == 1) {
            this.spinner.setEnabled(!z);
            this.edit.setEnabled(!z);
            this.view.setEnabled(z);
            return;
        }
        if (i != 2) {
            if (i != 3) {
                // Worked case: when checked with a five-item spinner at position 4, the spinner
                // and edit field show and the text view hides. At position 2 the text view shows
                // instead of the edit field. Unchecking hides all three.
                boolean z3 = this.spinner.getSelectedItemPosition() == this.spinner.getCount() - 1;
                this.spinner.setVisibility(z ? 0 : 8);
                this.view.setVisibility((!z || z3) ? 8 : 0);
                this.edit.setVisibility((z && z3) ? 0 : 8);
                return;
            }
            this.spinner.setEnabled(!z);
            this.edit.setEnabled(!z);
            this.view.setEnabled(z);
            return;
        }
        this.spinner.setEnabled(z);
        this.edit.setEnabled(z);
        this.view.setEnabled(!z);
    }
}
