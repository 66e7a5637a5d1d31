/*
 * Abstract base for toolbar items that passes either constructor, from an action or from saved
 * JSON, straight to Actionable.
 */
package app.actionable;

import app.json.JsonObject;

public abstract class BaseToolbarItem extends Actionable {
	public BaseToolbarItem(ViewInflater action) {
		super(action);
	}

	public BaseToolbarItem(JsonObject data) {
		super(data);
	}
}
