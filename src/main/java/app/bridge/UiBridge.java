package app.bridge;

/**
 * Read before a tab is opened or a search is started; its value is not used.
 */
public final class UiBridge {
    public static final int bridgeId = 0;
}
