/*
 * Edits one stored autofill configuration. createView parses the "json" argument into a
 * UrlTemplate, fills the scheme, authority and rest fields from its settings, and builds one
 * editable row per entry. It also creates saveAction from those widgets and the per-row bindings.
 * On Save, saveAction runs on the UI thread, and then the same template object and originalId go
 * to the store's worker. On Delete, only the id is queued. Both pass a BackPressTask, so the
 * screen is popped once the queued work runs it.
 */
package app.autofill;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldetra.ralneno.settings.SettingsActivity;

import app.json.JsonArray;
import app.json.JsonObject;
import app.util.AppInfo;
import app.util.ViewUtils;

import java.util.ArrayList;

import com.google.android.material.color.MaterialColors;

import jp.co.garlerio.android.ralneno.R;

public class AutofillConfigFragment extends SettingsActivity.SettingsPaneFragment {
    public Dispatcher entryAdapter;
    /**
     * Id of the configuration being edited, read in createView; it is passed unchanged to the save
     * and delete tasks, and null hides the Delete item.
     */
    public String originalId;
    public UrlTemplate config;
    /**
     * Assigned only at the end of a successful createView; the save branch calls it directly, so
     * saving requires createView to have parsed valid JSON first.
     */
    public LayoutUpdateTask saveAction;

    @Override
    public final int getTitleRes() {
        return R.string.configure_autofill;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        R();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.autofill_config_fragment_menu, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                {
                    // The template reference is taken before saveAction runs, but both point at
                    // the object built in createView, so the queued task sees whatever saveAction
                    // wrote into it.
                    UrlTemplate config = this.config;
                    saveAction.run();
                    AutofillStore app = AutofillRegistry.instance;
                    String id = originalId;
                    // The database work goes to the store's worker executor so it stays off the UI
                    // thread; BackPressTask is handed over as the completion step.
                    app.worker.execute(new BackgroundTask2(app, id, config, new BackPressTask(this, 0), 0));
                }
                return true;
            case R.id.delete:
                AutofillStore app = AutofillRegistry.instance;
                String id = originalId;
                // Delete needs no template, only the id and the same kind of completion task.
                app.worker.execute(new DispatchTask(app, id, new BackPressTask(this, 1), 0));
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void C(Menu menu) {
        // C shows Delete only when an original id was supplied, so a configuration that has no
        // stored id cannot be deleted from here.
        menu.findItem(R.id.delete).setVisible(originalId != null);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        originalId = g.getString("original_id", null);
        JsonObject json = ViewUtils.parseJson(g.getString("json"));
        // If the json argument does not parse, no view is built, and config and saveAction keep
        // their earlier values (null on a first creation).
        if (json == null) {
            return null;
        }
        config = new UrlTemplate(json);

        View view = inflater.inflate(R.layout.autofill_config_fragment, container, false);

        UrlTemplate template = config;
        EditText schemeEdit = (EditText) view.findViewById(R.id.scheme_edit);
        EditText authorityEdit = (EditText) view.findViewById(R.id.authority_edit);
        EditText restEdit = (EditText) view.findViewById(R.id.rest_edit);
        JsonObject data = template.settings;
        schemeEdit.setText(ViewUtils.getString(data, "url_scheme", ""));
        authorityEdit.setText(ViewUtils.getString(data, "url_authority", ""));
        restEdit.setText(ViewUtils.getString(data, "url_rest", ""));
        LinearLayout entryContainer = (LinearLayout) view.findViewById(R.id.entry_container);
        entryContainer.removeAllViews();
        // Each element of entries becomes one row plus a divider, in array order.
        JsonArray entries = ViewUtils.getArray(data, "entries");
        ArrayList entryBindings = new ArrayList<>();
        for (int i = 0; i < entries.elements.size(); i++) {
            JsonObject entry = ViewUtils.getObject(entries, i);
            View entryView = UrlTemplate.navigationManager.inflate2(R.layout.autofill_config_entry);
            TextView label = (TextView) entryView.findViewById(R.id.text);
            EditText edit = (EditText) entryView.findViewById(R.id.edit);
            CheckBox check = (CheckBox) entryView.findViewById(R.id.check);
            String type = ViewUtils.getString(entry, "type", "");
            // For example, type "radio" hides the EditText, shows the CheckBox bound to "checked"
            // and puts the value in the label. Type "password" keeps the EditText but masks it,
            // and any other type, including an empty one, gets plain text input.
            boolean checkable = "checkbox".equals(type) || "radio".equals(type);
            boolean password = "password".equals(type);
            String name = ViewUtils.getString(entry, "name", "");
            String action = ViewUtils.getString(entry, "action", "");
            String storedValue = ViewUtils.getString(entry, "value", "");
            // Stored values go through AppInfo.decryptAes with the store's hash, and a null
            // result is shown as an empty string.
            String value = AppInfo.decryptAes(storedValue, AutofillRegistry.instance.hash);
            if (value == null) {
                value = "";
            }
            edit.setVisibility(checkable ? View.GONE : View.VISIBLE);
            check.setVisibility(checkable ? View.VISIBLE : View.GONE);
            if (checkable) {
                // A checkable row has no editable value, so the decrypted value is shown only as
                // part of its label.
                label.setText("type=" + type + ", name=" + name + ", value=" + value + ", action=" + action);
                check.setChecked(ViewUtils.getBoolean(entry, "checked", false));
            } else {
                label.setText("type=" + type + ", name=" + name + ", action=" + action);
                // TYPE_CLASS_TEXT with the password variation masks the text; a variation of 0
                // leaves ordinary text input.
                edit.setInputType((password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0) | InputType.TYPE_CLASS_TEXT);
                edit.setText(value);
            }
            entryView.findViewById(R.id.delete_button)
                    .setOnClickListener(new ClickHandler(entries, entry, entryView, 0));
            entryContainer.addView(entryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View divider = new View(AppInfo.appContext);
            // The theme's colorOutlineVariant is used, falling back to the black_divider color
            // when the attribute is not resolved.
            divider.setBackgroundColor(MaterialColors.getColor(view.getContext(),
                    R.attr.colorOutlineVariant,
                    AppInfo.getColor(R.color.black_divider)));
            entryContainer.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppInfo.dpToPx(1)));
            // One binding per entry, in the same order as entries, pairing the JSON object with
            // the widget that holds its edited state.
            entryBindings.add(new SuggestionTask(checkable, entry, check, edit));
        }
        // saveAction captures the three URL fields and all row bindings, so it can later write the
        // edits back into template.
        saveAction = new LayoutUpdateTask(template, schemeEdit, authorityEdit, restEdit, entryBindings, 0);

        // the URL fields are filled once more after the entries are built
        UrlTemplate current = config;
        EditText schemeEdit2 = (EditText) view.findViewById(R.id.scheme_edit);
        EditText authorityEdit2 = (EditText) view.findViewById(R.id.authority_edit);
        EditText restEdit2 = (EditText) view.findViewById(R.id.rest_edit);
        JsonObject currentData = current.settings;
        schemeEdit2.setText(ViewUtils.getString(currentData, "url_scheme", ""));
        authorityEdit2.setText(ViewUtils.getString(currentData, "url_authority", ""));
        restEdit2.setText(ViewUtils.getString(currentData, "url_rest", ""));

        // Keeps the soft keyboard hidden when the pane opens, even though it contains text fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return view;
    }
}
