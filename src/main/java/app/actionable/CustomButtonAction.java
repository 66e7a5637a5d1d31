/*
 * A BaseToolbarItem built from either stored JSON or an action type.
 */
package app.actionable;

import app.json.JsonObject;

public final class CustomButtonAction extends BaseToolbarItem {
	public CustomButtonAction(JsonObject json) {
		super(json);
	}

	public CustomButtonAction(ViewInflater type) {
		super(type);
	}
}
