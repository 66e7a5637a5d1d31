/*
 * Builds the rule editing screen. It loads the rule stored under an id, or creates a new one, then
 * fills the target, match type and enable controls from it and wires listeners that keep those
 * controls consistent. Each listener and the OK handler share the same LinkTarget object, so
 * RuleOkClickListener writes the user's choices back into the rule this screen displayed. The OK
 * and cancel buttons are handed the same ActionCallback.
 */
package app.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seldetra.common.MaterialSpinner;
import com.seldetra.ralneno.settings.SettingsActivity;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

import app.backup.ActionCallback;
import app.bookmark.ActionClickListener;
import app.browser2.NamePair;
import data.DatabaseTask;

public class RuleEditFragment extends SettingsActivity.SettingsPaneFragment {
    @Override // com.seldetra.ralneno.settings.SettingsActivity.SettingsPaneFragment
    public final int getTitleRes() {
        return R.string.edit;
    }

    @Override // com.seldetra.ralneno.settings.SettingsActivity.SettingsPaneFragment
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        LinkTarget rule = null;
        if (this.g != null && this.g.containsKey("id")) {
            ViewModeDatabase database = SettingsHolder.instance;
            long id = this.g.getLong("id");
            // The lookup is submitted to the database executor, and get() blocks this thread until
            // the DatabaseTask finishes. A null result drops through to creating a new rule.
            rule = (LinkTarget) database.executor.submit(new DatabaseTask(database, id, 1)).get();
        }
        if (rule == null) {
            rule = LinkTarget.forUrl(LinkTarget.getUserAgentString(0), false);
            // From the page menu, the new rule is for the page's URL.
            rule.baseUrl = this.g == null ? null : this.g.getString("url");
        }
        View inflate = layoutInflater.inflate(R.layout.view_mode_edit_fragment, viewGroup, false);
        ActionCallback actionCallback = new ActionCallback(12, this);
        // Without a base URL only BY_CUSTOM is offered. This forces the mode, and the match type
        // spinner is hidden further down for the same reason.
        if (rule.baseUrl == null) {
            rule.matchMode = "BY_CUSTOM";
        }
        RadioButton radioButton = (RadioButton) inflate.findViewById(R.id.user_agent_radio);
        RadioButton radioButton2 = (RadioButton) inflate.findViewById(R.id.app_radio);
        MaterialSpinner materialSpinner = (MaterialSpinner) inflate.findViewById(R.id.user_agent_spinner);
        MaterialSpinner materialSpinner2 = (MaterialSpinner) inflate.findViewById(R.id.app_spinner);
        MaterialSpinner materialSpinner3 = (MaterialSpinner) inflate.findViewById(R.id.matching_type_spinner);
        EditText editText = (EditText) inflate.findViewById(R.id.user_agent_edit);
        TextView textView = (TextView) inflate.findViewById(R.id.url_pattern_text);
        EditText editText2 = (EditText) inflate.findViewById(R.id.url_pattern_edit);
        CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.enable_check);
        // The mode 0 and mode 1 listeners mirror each other. Checking the user-agent radio enables
        // its spinner and edit field and disables the app spinner, and checking the app radio does
        // the opposite.
        radioButton.setOnCheckedChangeListener(new RuleToggleListener(materialSpinner, editText, materialSpinner2, 0));
        radioButton2.setOnCheckedChangeListener(new RuleToggleListener(materialSpinner, editText, materialSpinner2, 1));
        // Shows the user-agent edit field only when the spinner's last entry is picked.
        // RuleOkClickListener later takes the typed text exactly when that field is visible.
        materialSpinner.setOnItemSelectedListener(new SpinnerVisibilityListener(materialSpinner, editText, 0));
        materialSpinner3.setOnItemSelectedListener(new MatchTypeSelectedListener(rule, materialSpinner3, textView, editText2, 0));
        inflate.findViewById(R.id.ok_button).setOnClickListener(new RuleOkClickListener(rule, radioButton, editText, materialSpinner, materialSpinner2, materialSpinner3, editText2, checkBox, actionCallback));
        inflate.findViewById(R.id.cancel_button).setOnClickListener(new ActionClickListener(14, actionCallback));
        materialSpinner.setItems(LinkTarget.createUserAgentOptions(inflate.getContext()));
        materialSpinner2.setItems(LinkTarget.queryLinkTargets("BY_CUSTOM".equals(rule.matchMode) ? rule.urlPattern != null ? rule.urlPattern.replaceFirst("^.*[*?].*://", "https://").replaceFirst("\\*.*", "") : "https://" : rule.baseUrl != null ? rule.baseUrl : "https://", rule.userAgent == null ? new NamePair(rule.packageName, rule.className) : null));
        materialSpinner3.setItems(LinkTarget.createModeOptions(materialSpinner3.getContext()));
        // A stored user agent marks a user-agent rule. Otherwise the rule targets an app, which is
        // the same test used above to decide whether a NamePair is passed.
        if (rule.userAgent != null) {
            radioButton.setChecked(true);
            editText.setText(rule.getEffectiveUserAgent());
            materialSpinner.setSelection(rule.findUserAgentIndex());
        } else {
            radioButton2.setChecked(true);
        }
        ArrayList arrayList = new ArrayList();
        for (UrlMatchType urlMatchType : UrlMatchType.values()) {
            arrayList.add(urlMatchType.name());
        }
        // Match mode names map to spinner positions in enum order. An unknown or null name gives
        // -1 and falls back to the last position, BY_CUSTOM.
        int indexOf = arrayList.indexOf(rule.matchMode);
        if (indexOf < 0 || indexOf >= arrayList.size()) {
            indexOf = arrayList.size() - 1;
        }
        materialSpinner3.setSelection(indexOf);
        boolean z = materialSpinner3.getSelection() == materialSpinner3.getCount() - 1;
        // The type spinner appears only when there is a base URL. The preview and the edit field
        // then swap exactly as they do in MatchTypeSelectedListener.
        materialSpinner3.setVisibility(rule.baseUrl != null ? 0 : 8);
        textView.setVisibility(z ? 8 : 0);
        editText2.setVisibility(z ? 0 : 8);
        editText2.setText(rule.urlPattern != null ? rule.urlPattern.replaceFirst("^\\*://", "") : "");
        textView.setText(LinkTarget.stripWildcardScheme(LinkTarget.buildPattern(rule.baseUrl, (UrlMatchType) materialSpinner3.getSelectedItem(), editText2.getText().toString())));
        checkBox.setChecked(rule.enabled);
        return inflate;
    }
}
