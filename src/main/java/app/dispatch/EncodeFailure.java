/*
 * A checked exception for encoding failures, carrying a message and a cause.
 */
package app.dispatch;

public class EncodeFailure extends Exception {
    public EncodeFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
