/*
 * Applies the rule editor's controls to its LinkTarget when OK is pressed, then saves the rule.
 * The target is rebuilt from the radio choice, the URL pattern from the match type and pattern
 * text, and the enabled flag from the checkbox. After saving through SettingsHolder.instance, the
 * outcome is reported to the shared ActionCallback as TRUE.
 */
package app.browser;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.seldetra.common.MaterialSpinner;

import app.backup.ActionCallback;
import app.browser2.NamePair;

public final class RuleOkClickListener implements View.OnClickListener {
    public final LinkTarget rule;
    public final RadioButton userAgentRadio;
    public final EditText userAgentEdit;
    public final MaterialSpinner userAgentSpinner;
    public final MaterialSpinner appSpinner;
    public final MaterialSpinner matchingTypeSpinner;
    public final EditText urlPatternEdit;
    public final CheckBox enableCheck;
    public final ActionCallback onDone;

    public RuleOkClickListener(LinkTarget linkTarget, RadioButton radioButton, EditText editText, MaterialSpinner materialSpinner, MaterialSpinner materialSpinner2, MaterialSpinner materialSpinner3, EditText editText2, CheckBox checkBox, ActionCallback actionCallback) {
        this.rule = linkTarget;
        this.userAgentRadio = radioButton;
        this.userAgentEdit = editText;
        this.userAgentSpinner = materialSpinner;
        this.appSpinner = materialSpinner2;
        this.matchingTypeSpinner = materialSpinner3;
        this.urlPatternEdit = editText2;
        this.enableCheck = checkBox;
        this.onDone = actionCallback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // All three target fields are cleared first, so a rule switched from app to user agent, or
        // back, keeps no stale values. The editor treats any non-null userAgent as a user-agent
        // rule.
        this.rule.userAgent = null;
        this.rule.packageName = null;
        this.rule.className = null;
        if (this.userAgentRadio.isChecked()) {
            // The edit field's visibility, set by SpinnerVisibilityListener, decides the source.
            // If the field is visible the typed text is used; otherwise the spinner's selected
            // item is taken as a string.
            this.rule.userAgent = this.userAgentEdit.getVisibility() == 0 ? this.userAgentEdit.getText().toString() : (String) this.userAgentSpinner.getSelectedItem();
        } else {
            NamePair namePair = (NamePair) this.appSpinner.getSelectedItem();
            this.rule.packageName = namePair.key;
            this.rule.className = namePair.value;
        }
        // The pattern and the enabled flag are both set before save, so the stored record carries
        // them.
        LinkTarget.updateMatchPattern(this.rule, (UrlMatchType) this.matchingTypeSpinner.getSelectedItem(), this.urlPatternEdit.getText().toString());
        this.rule.enabled = this.enableCheck.isChecked();
        this.rule.save(SettingsHolder.instance);
        this.onDone.onResult(Boolean.TRUE);
    }
}
