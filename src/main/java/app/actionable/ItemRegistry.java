/*
 * Holds one shared ButtonListState, created when the class loads and reached through REGISTRY.
 */
package app.actionable;

public abstract class ItemRegistry {
	public static final ButtonListState REGISTRY = new ButtonListState();
}
