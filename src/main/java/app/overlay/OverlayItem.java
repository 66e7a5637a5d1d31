package app.overlay;

/**
 * One overlay of an OverlayStack.
 */
public abstract class OverlayItem {
    public boolean shown;

    /** Hides the overlay, keeping it for a later show. */
    public abstract void hide();

    /** Closes the overlay for good. */
    public abstract void close();

    /** Whether a back press may close it. */
    public abstract boolean isDismissible();
}
