/*
 * Runs one of two deferred steps on the parts held by a ClickHandler. Mode 0 deletes the
 * AA_ALT_ACTION entry from the JSON in second and then runs the holder in third. Any other mode
 * opens the chooser from the fragment in first, with inheritor 0 and that holder as the done
 * callback.
 */
package app.actionable;

import app.extensions.SlexPanelHolder;
import app.autofill.ClickHandler;
import app.json.JsonObject;

public final class ActionRunnable implements Runnable
{
    public final int mode;
    public final ClickHandler owner;

    public ActionRunnable(ClickHandler owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        ClickHandler owner = this.owner;
        switch(mode)
        {
            case 0:
                ((JsonObject)owner.second).remove("AA_ALT_ACTION");
                ((SlexPanelHolder)owner.third).run();
                break;
            default:
                ((ActionableFragment)owner.first).openChooser(
                    new SerializableInt(0), (SlexPanelHolder)owner.third);
                break;
        }
    }
}
