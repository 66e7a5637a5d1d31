package ui.layout;

/**
 * A child's behavior named by layout_behavior. CoordinatorLayoutParams makes it through its
 * (Context, AttributeSet) constructor and then hands it the params it belongs to.
 */
public abstract class Behavior {
    public abstract void onAttach(CoordinatorLayoutParams params);
}
