/*
 * Settings pane that edits one actionable. createView picks the actionable class from the
 * inheritor value and builds it from KEY_JSON or KEY_TYPE. It then stacks one view per editor: the
 * common editors for inheritor 1 or higher, followed by whatever the action type adds. OK saves
 * through the editors and Cancel only leaves; if the pane goes away unsaved, w() lets each editor
 * undo its effects. The fragment can also open a nested chooser and stores the chosen action's
 * JSON in its own data.
 */
package app.actionable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.browser2.NavigationManager;
import app.browser2.OptionsFragment;
import app.extensions.SlexPanelHolder;
import app.json.JsonObject;
import app.util.ViewUtils;
import jp.co.garlerio.android.ralneno.R;

import com.seldetra.ralneno.settings.SettingsActivity;

import java.util.LinkedList;

public class ActionableFragment extends SettingsActivity.SettingsPaneFragment implements ActionResultListener
{
    /**
     * Editors in display order; ActionButtonClickListener saves through them in this same order.
     */
    public final LinkedList actions = new LinkedList();
    public boolean saved = false;
    public SlexPanelHolder onDoneListener;

    public Actionable actionable;

    @Override
    public final int getTitleRes()
    {
        // Uses the title of the edited action, so actionable and its action must already be set by
        // createView.
        return actionable.action.getTitle(false);
    }

    /**
     * Keeps the done callback in this fragment and passes AA_ALT_ACTION as the target key.
     * onResult stores the returned JSON under whatever key the incoming result carries in
     * KEY_TO_ADD_CHOOSEN_ACTIONABLE.
     */
    public final void openChooser(SerializableInt inheritor, SlexPanelHolder onDone)
    {
        onDoneListener = onDone;
        Bundle args = new Bundle();
        args.putSerializable("KEY_INHERITOR", inheritor);
        args.putString("KEY_TO_ADD_CHOOSEN_ACTIONABLE", "AA_ALT_ACTION");
        Fragment fragment = new ActionChooserFragment();
        fragment.setArguments(args);
        fragment.setTargetFragment(this, 0);
        ((SettingsActivity)h()).showPane(fragment);
    }

    @Override
    public final void onResult(Bundle result)
    {
        // Parses the returned JSON, nests it in this actionable's data under that key, then runs
        // the done callback from openChooser, if there is one.
        String key = result.getString("KEY_TO_ADD_CHOOSEN_ACTIONABLE");
        JsonObject resultData = ViewUtils.parseJson(result.getString("KEY_JSON"));
        actionable.data.put(key, resultData);
        SlexPanelHolder callback = onDoneListener;
        if(callback != null) callback.run();
    }

    @Override
    public final void D()
    {
        E = true;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container)
    {
        // The inheritor must be present, because it picks both the class built and the extra
        // editors. 0 gives a plain Actionable with none, 1 gives a ToolbarButtonItem with a dialog
        // and a spinner editor, and any other value gives a CustomButtonAction with a dialog and a
        // checkbox editor.
        SerializableInt inheritor = (SerializableInt)g.getSerializable("KEY_INHERITOR");
        // KEY_JSON is checked first, so when both keys are present the saved JSON wins over
        // KEY_TYPE.
        if (g.containsKey("KEY_JSON")) {
            JsonObject json = ViewUtils.parseJson(g.getString("KEY_JSON"));
            switch (inheritor.value) {
                case 0:
                    actionable = new Actionable(json);
                    break;
                case 1:
                    actionable = new ToolbarButtonItem(json);
                    break;
                default:
                    actionable = new CustomButtonAction(json);
                    break;
            }
        } else if (g.containsKey("KEY_TYPE")) {
            ViewInflater action = (ViewInflater) g.getSerializable("KEY_TYPE");
            switch (inheritor.value) {
                case 0:
                    actionable = new Actionable(action);
                    break;
                case 1:
                    actionable = new ToolbarButtonItem(action);
                    break;
                default:
                    actionable = new CustomButtonAction(action);
                    break;
            }
        } else {
            OptionsFragment.appState.getClass();
            NavigationManager.fail("ActionableFragment takes no actionable");
            return null;
        }
        LinkedList actions = this.actions;
        switch (inheritor.value) {
            case 0:
                break;
            case 1:
                actions.add(new ActionableEditDialog());
                actions.add(new SpinnerItem(3));
                break;
            default:
                actions.add(new ActionableEditDialog());
                actions.add(new CheckBoxOption(1));
                break;
        }
        actionable.action.addItems(actions);
        View view = inflater.inflate(R.layout.actionable_fragment, container, false);
        ViewGroup root = (LinearLayout)(view.findViewById(R.id.container));
        for(ActionEditor editor : (LinkedList<ActionEditor>)actions) {
            LinearLayout.LayoutParams params = ViewUtils.createLayoutParams();
            ViewUtils.setMargins(params, 24, 24, 24, 0);
            root.addView(editor.createView(actionable.data, this), params);
        }
        view.findViewById(R.id.ok_button).setOnClickListener(new ActionButtonClickListener(this, 0));
        view.findViewById(R.id.cancel_button).setOnClickListener(new ActionButtonClickListener(this, 1));
        return view;
    }

    @Override
    public final void w()
    {
        // Like D(), this sets E; then, only if OK was never pressed, each editor undoes its side
        // effects, such as the night mode brightness preview.
        E = true;
        if(!saved) {
            for(ActionEditor editor : (LinkedList<ActionEditor>)actions) editor.onCancel();
        }
    }
}
