package util.date;

/** Thrown by HttpDateParser when no pattern matches the date value. */
public class DateParseException extends Exception {
    public DateParseException(String message) {
        super(message);
    }
}
