package util.value;

/**
 * The one value of a computation that returns nothing.
 */
public enum Empty {
    INSTANCE
}
