package common;

/**
 * Reads the stored back-key behaviour (BACK_KEY_BEHAVIOR) as its number: the place in the list
 * EXIT, MINIMIZE, CLOSE_TAB plus one, so that 0 never names a value. enums.Ordinals turns the
 * number back into the place.
 */
public final class EnumParser {

    /**
     * Throws IllegalArgumentException for any other name, the empty default included.
     */
    public static int valueOf(String name) {
        if ("EXIT".equals(name)) {
            return 1;
        }
        if ("MINIMIZE".equals(name)) {
            return 2;
        }
        if ("CLOSE_TAB".equals(name)) {
            return 3;
        }
        throw new IllegalArgumentException("No back key behaviour " + name);
    }
}
