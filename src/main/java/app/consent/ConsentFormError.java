/*
 * Carries a consent form failure as an integer code plus a message, both immutable.
 */
package app.consent;

public class ConsentFormError {
    public final int errorCode;
    public final String message;

    public ConsentFormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
