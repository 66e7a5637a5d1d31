/*
 * Handles the OK and Cancel buttons of an ActionableFragment. Type 0 has every editor write into
 * the actionable's JSON, sends that JSON to the result listener and closes the pane. Any other
 * type only closes the pane.
 */
package app.actionable;

import android.os.Bundle;
import android.view.View;

import java.util.LinkedList;

public final class ActionButtonClickListener implements View.OnClickListener
{
    public final ActionableFragment owner;
    public final int buttonType;

    public ActionButtonClickListener(ActionableFragment owner, int buttonType)
    {
        this.buttonType = buttonType;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        ActionableFragment owner = this.owner;
        switch(buttonType)
        {
            case 0:
            {
                // Set first so that w() in the fragment, which checks this flag, does not call
                // onCancel on the editors.
                owner.saved = true;
                for(ActionEditor editor : (LinkedList<ActionEditor>)owner.actions) {
                    editor.save(owner.actionable.data);
                }
                // Starting from a copy of g keeps whatever keys it holds, so the listener sees
                // them next to KEY_JSON.
                Bundle result = new Bundle(owner.g);
                result.putString("KEY_JSON", owner.actionable.data.toString());
                ((ActionResultListener)owner.n()).onResult(result);
                owner.getParentFragmentManager().popBackStack();
                return;
            }
            default:
                owner.getParentFragmentManager().popBackStack();
                return;
        }
    }
}
