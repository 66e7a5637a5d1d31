package enums;

/**
 * Place in its list of a value stored as a number one above that place (see common.EnumParser).
 */
public final class Ordinals {

    /**
     * 0 stands for no value at all, so it throws NullPointerException as a null enum would.
     */
    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }
}
