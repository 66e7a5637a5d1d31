/*
 * Pairs an action type with its JSON settings, which store the type name under _TYPE and a random
 * id under _GUID. It can be built from saved JSON or from a fresh type. It can add itself to the
 * shared registry and can build a small tile showing the action's button with its label
 * underneath.
 */
package app.actionable;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.feed.TextBindCallback;
import app.browser2.NavigationManager;
import app.backup.ActionCallback;
import app.json.JsonObject;
import app.ui.TaskRunner;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;
import jp.co.garlerio.android.ralneno.R;

public class Actionable
{
    public static final NavigationManager DEFAULT_PANEL = NavigationManager.INSTANCE;

    /**
     * Stays null when the JSON names no known type; isAvailable reports this, and createLayout
     * needs it set.
     */
    public ViewInflater action;
    public JsonObject data;

    public final boolean isAvailable()
    {
        return action != null;
    }

    public Actionable(JsonObject json)
    {
        if(json == null) return;
        String name = ViewUtils.getString(json, "_TYPE", "");
        try {
            // An empty name gives null directly. A name that is not a ViewInflater constant makes
            // valueOf throw; the exception is swallowed, so action stays null while data is still
            // kept.
            action = TextUtils.isEmpty(name) ? null : ViewInflater.valueOf(name);
        } catch(Exception e) {}
        data = json;
        // An id is added only when missing, so a stored _GUID survives reloads; the passed JSON is
        // changed in place.
        if(!json.members.containsKey("_GUID")) {
            json.putString("_GUID", AppUtils.generateUuid());
        }
    }

    public Actionable(ViewInflater action)
    {
        if(action == null) {
            return;
        }
        this.action = action;
        data = new JsonObject();
        data.putString("_TYPE", action.name());
        data.putString("_GUID", AppUtils.generateUuid());
    }

    public void refresh()
    {

    }

    public final void register()
    {
        // Queues a callback for this actionable in the registry's items, then posts a TaskRunner
        // on that same registry through ViewUtils.
        ButtonListState registry = ItemRegistry.REGISTRY;
        ActionCallback callback = new ActionCallback(16, this);
        registry.items.add(callback);
        ViewUtils.post(new TaskRunner(17, registry));
    }

    public final LinearLayout createLayout(int background)
    {
        LinearLayout layout = new LinearLayout(AppInfo.appContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(background);
        layout.setPadding(AppInfo.dpToPx(8), AppInfo.dpToPx(8), AppInfo.dpToPx(8), AppInfo.dpToPx(8));
        ViewInflater action = this.action;
        JsonObject json = this.data;
        // Only the first element of the returned pair is used, as a View. Its weight of 1 with
        // zero height gives it all the height the fixed-size label leaves.
        View panel = (View)(action.createButton(json, null, -2, -2).first);
        layout.addView(panel, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        TextView title = new TextView(AppInfo.appContext);
        title.setTextColor(AppInfo.getColor(R.color.black_text));
        title.setTextSize(8.0f);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.CENTER);
        action.loadLabel(json, true).then(
            new TextBindCallback(title, 1));
        layout.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, AppInfo.dpToPx(16));
        return layout;
    }
}
