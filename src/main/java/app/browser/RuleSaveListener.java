/*
 * Dialog-button counterpart of the rule save. On click it rebuilds the LinkTarget's target from
 * either the user-agent controls or the app spinner. Only if the enable box is ticked does it
 * update the match pattern and save the rule through SettingsHolder.instance. It then runs the
 * TaskRunnable, and the clicked button index is ignored.
 */
package app.browser;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.seldetra.common.MaterialSpinner;
import com.seldetra.ralneno.tab.TaskRunnable;

import app.browser2.NamePair;

public final class RuleSaveListener implements DialogInterface.OnClickListener {
    public final LinkTarget rule;
    public final RadioButton userAgentRadio;
    public final EditText userAgentEdit;
    public final MaterialSpinner userAgentSpinner;
    public final MaterialSpinner appSpinner;
    public final CheckBox enableCheck;
    public final MaterialSpinner matchingTypeSpinner;
    public final EditText urlPatternEdit;
    public final TaskRunnable onDone;

    public RuleSaveListener(LinkTarget linkTarget, RadioButton radioButton, EditText editText, MaterialSpinner materialSpinner, MaterialSpinner materialSpinner2, CheckBox checkBox, MaterialSpinner materialSpinner3, EditText editText2, TaskRunnable taskRunnable) {
        this.rule = linkTarget;
        this.userAgentRadio = radioButton;
        this.userAgentEdit = editText;
        this.userAgentSpinner = materialSpinner;
        this.appSpinner = materialSpinner2;
        this.enableCheck = checkBox;
        this.matchingTypeSpinner = materialSpinner3;
        this.urlPatternEdit = editText2;
        this.onDone = taskRunnable;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        LinkTarget linkTarget = this.rule;
        // Clearing all three target fields first means only the kind of target chosen below
        // remains set.
        linkTarget.userAgent = null;
        linkTarget.packageName = null;
        linkTarget.className = null;
        if (this.userAgentRadio.isChecked()) {
            EditText editText = this.userAgentEdit;
            // The user-agent edit field counts only while it is visible (0). When it is hidden,
            // the spinner's selected entry is used instead.
            linkTarget.userAgent = editText.getVisibility() == 0 ? editText.getText().toString() : (String) this.userAgentSpinner.getSelectedItem();
        } else {
            NamePair namePair = (NamePair) this.appSpinner.getSelectedItem();
            linkTarget.packageName = namePair.key;
            linkTarget.className = namePair.value;
        }
        // With the box unticked, the target changes stay in memory on this LinkTarget, but the
        // pattern is left as it was and nothing is saved. The enabled field itself is never
        // written here.
        if (this.enableCheck.isChecked()) {
            LinkTarget.updateMatchPattern(linkTarget, (UrlMatchType) this.matchingTypeSpinner.getSelectedItem(), this.urlPatternEdit.getText().toString());
            linkTarget.save(SettingsHolder.instance);
        }
        // onDone runs whether or not a save happened.
        this.onDone.run();
    }
}
