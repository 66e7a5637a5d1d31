package app.animation;

/**
 * The owner of an animation started through DispatchTask kind 8.
 */
public interface AnimationTarget {
}
