package util.check;

/**
 * Argument checks.
 */
public final class Checks {

    /**
     * Throws NullPointerException when value is null.
     */
    public static void notNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
