package data;

/**
 * A value read from an encoded form. Kind 0 is the type part of a data: URL (mimeType, charset);
 * kind 1 is an RFC 5987 header value, charset''text (charset, text).
 */
public final class EncodedValue {
    public final int kind;
    public String mimeType;
    public String charset;
    public String text;

    public EncodedValue(int kind) {
        this.kind = kind;
    }
}
