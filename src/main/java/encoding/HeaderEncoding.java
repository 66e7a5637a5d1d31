package encoding;

/**
 * Tags a value with the way it is read. 9 is a header parameter in plain UTF-8 percent-encoding
 * ("filename"); the one built on a parameter map is an RFC 5987 value, charset''text
 * ("filename*"). 7 and 8 pick the script a ScriptCache loads. DelegatingAdapter keeps 16 and 19
 * as the text helpers of releases before API 19.
 */
public final class HeaderEncoding {
    /** Kind of the extended (charset''text) parameter decoder. */
    public static final int EXTENDED = 10;

    public final int type;

    public HeaderEncoding(int type) {
        this.type = type;
    }

    /**
     * The decoder of the extended parameter of parameterMap; CookieParser.decodeString reads it
     * as charset''text.
     */
    public HeaderEncoding(Object parameterMap) {
        this.type = EXTENDED;
    }
}
