package app.adblock;

/**
 * Holds the one ad blocker, built when this class is first used.
 */
public abstract class AdBlockHolder {
    public static final AdBlocker blocker = new AdBlocker();
}
