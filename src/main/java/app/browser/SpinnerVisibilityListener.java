/*
 * Shows an edit field only while a spinner's last entry is selected and hides it otherwise, so
 * that entry stands for free-text input. RuleOkClickListener and RuleSaveListener read the field
 * only when it is visible.
 */
package app.browser;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.seldetra.common.MaterialSpinner;

public final class SpinnerVisibilityListener implements AdapterView.OnItemSelectedListener {
    public final EditText edit;
    public final int mode;
    public final MaterialSpinner spinner;

    public SpinnerVisibilityListener(MaterialSpinner materialSpinner, EditText editText, int i) {
        this.mode = i;
        this.spinner = materialSpinner;
        this.edit = editText;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        if (this.mode != 0) {
            if (i == this.spinner.getCount() - 1) {
                this.edit.setVisibility(0);
                return;
            } else {
                this.edit.setVisibility(8);
                return;
            }
        }
        // Mode 0 counts the adapter's items, while other modes use the spinner's own count. With
        // three entries, position 2 shows the field and positions 0 or 1 hide it.
        if (i == this.spinner.getAdapter().getCount() - 1) {
            this.edit.setVisibility(0);
        } else {
            this.edit.setVisibility(8);
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> adapterView) {
        if (this.mode == 0) {
        }
    }
}
