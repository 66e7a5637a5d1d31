/*
 * One section of the action editor: builds its view from JSON, then either saves into that JSON or
 * cancels.
 */
package app.actionable;

import android.view.View;

import app.json.JsonObject;

public interface ActionEditor
{
    View createView(JsonObject actionData, ActionableFragment parent);
    void save(JsonObject actionData);
    void onCancel();
}
