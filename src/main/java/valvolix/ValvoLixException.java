/*
 * Exception whose message carries an Age Signals error code; code 0 is rejected.
 */
package valvolix;

import java.util.Locale;

public final class ValvoLixException extends Exception {
    public ValvoLixException(int errorCode) {
        super(buildMessage(errorCode));
        // The check runs after super because super must come first; 0 is the success code, never a
        // failure.
        if (errorCode == 0) {
            throw new IllegalArgumentException("errorCode should not be 0.");
        }
    }

    private static String buildMessage(int errorCode) {
        String message = String.format(Locale.getDefault(), "Age Signals Error: %d", errorCode);
        // For code 3 with Western digits the message reads "3: Age Signals Error: 3"; the capacity
        // is only a size hint.
        return new StringBuilder(String.valueOf(errorCode).length() + 2 + String.valueOf(message).length()).append(errorCode).append(": ").append(message).toString();
    }
}
