package app.bridge;

/**
 * Holds the one UiBridge.
 */
public abstract class UiBridgeHolder {
    public static final UiBridge bridge = new UiBridge();
}
