/*
 * Editor with two forms, chosen by mode: a language spinner plus a checkbox, or title and URL
 * fields with a bookmark picker button. createView inflates the layout, fills it from the action's
 * JSON and keeps the widgets in three untyped fields whose meaning depends on mode. save reads
 * those fields back into the JSON under the same keys, so createView must run before save, because
 * save casts them.
 */
package app.actionable;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import app.json.JsonObject;
import app.bookmark.ActionClickListener;
import app.bookmark.ItemListAdapter;
import app.util.ViewUtils;
import jp.co.garlerio.android.ralneno.R;

// mode 0 edits the translate options, any other mode the bookmark to open
public final class ActionEditPanel implements ActionEditor
{
    public final int mode;

    // the spinner in mode 0, the origin GUID string otherwise
    public Object spinner;
    /**
     * Holds the checkbox in mode 0 and the title EditText otherwise.
     */
    public TextView titleView;
    /**
     * Holds the ItemListAdapter in mode 0 and the URL EditText otherwise.
     */
    public Object dataView;

    public ActionEditPanel()
    {
        this.mode = 1;
    }

    /**
     * The boolean only tells the two constructors apart; this one selects mode 0.
     */
    public ActionEditPanel(boolean translate)
    {
        this.mode = 0;
    }

    @Override
    public final View createView(JsonObject actionData, ActionableFragment parent)
    {
        switch(mode)
        {
            case 0:
            {
                View root = ViewInflater.NAVIGATION.inflate2(R.layout.action_translate_edit_dialog);
                spinner = root.findViewById(R.id.spinner);
                String lang = ViewUtils.getString(actionData, ViewInflater.SPINNER_KEY, null);
                // Every item of this adapter is read as a LanguageItem, both here and in save.
                ItemListAdapter adapter = new ItemListAdapter(4);
                dataView = adapter;
                Spinner s = (Spinner)spinner;
                ArrayList items = adapter.items;
                s.setAdapter(adapter);
                int idx = 0;
                // Checks every item; with 5 items, indexes 0 to 4. A null or
                // unmatched saved code leaves index 0 selected.
                for(int i = 0, n = items.size(); i < n; ++i) {
                    LanguageItem item = (LanguageItem)(items.get(i));
                    if(item.code.equals(lang)) {
                        idx = i;
                        break;
                    }
                }
                s.setSelection(idx);
                CheckBox check = (CheckBox)root.findViewById(R.id.check);
                titleView = check;
                check.setChecked(ViewUtils.getBoolean(actionData, ViewInflater.CHECK_KEY, false));
                return root;
            }
            default:
            {
                View root = ViewInflater.NAVIGATION.inflate2(R.layout.action_open_bookmark_edit_dialog);
                EditText title = (EditText)(root.findViewById(R.id.title_edit));
                titleView = title;
                title.setText(ViewUtils.getString(actionData, "AT_TITLE", null));
                EditText url = (EditText)(root.findViewById(R.id.url_edit));
                dataView = url;
                url.setText(ViewUtils.getString(actionData, "AT_URL", null));
                root.findViewById(R.id.bookmark_button).setOnClickListener(new ActionClickListener(15, this));
                return root;
            }
        }
    }

    @Override
    public final void save(JsonObject actionData)
    {
        switch(mode)
        {
            case 0:
            {
                // Maps the spinner's selected position back through the kept adapter to a language
                // code, the reverse of the lookup in createView.
                actionData.putString(ViewInflater.SPINNER_KEY,
                    ((LanguageItem)(((ItemListAdapter)dataView).items.get(((Spinner)spinner).getSelectedItemPosition()))).code);
                actionData.putBoolean(ViewInflater.CHECK_KEY, ((CheckBox)titleView).isChecked());
                break;
            }
            default:
            {
                // In this mode nothing in this class assigns the field, so a null is stored as an
                // empty string rather than leaving the key out.
                String originUuid = (String)spinner;
                actionData.putString("AT_ORIGIN_GUID",
                    originUuid != null ? originUuid : "");
                actionData.putString("AT_TITLE", ((EditText)titleView).getText().toString());
                actionData.putString("AT_URL", ((EditText)dataView).getText().toString());
            }
        }
    }

    /**
     * Left empty because createView changes nothing beyond this panel's own fields and views, so
     * there is nothing to roll back.
     */
    @Override
    public final void onCancel()
    {
    }
}
