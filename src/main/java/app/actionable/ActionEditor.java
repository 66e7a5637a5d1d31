package app.actionable;

import android.view.View;

import json.JsonData;

/**
 * createView runs first and keeps its views. save writes into the action data on OK. onCancel runs
 * when the screen closes unsaved.
 */
public interface ActionEditor
{
    View createView(JsonData actionData, ActionableFragment parent);
    void save(JsonData actionData);
    void onCancel();
}
