package app.json;

/** Malformed JSON text, or a failure while writing JSON. */
public final class WriteException extends RuntimeException {
    public WriteException(Throwable cause) {
        super(cause);
    }
}
