/*
 * Returns the reference unchanged, or throws IllegalStateException with no message when it is
 * null.
 */
package mediautil;

public class StateChecks {
    public static <T> T checkStateNotNull(T reference) {
        if (reference == null) {
            throw new IllegalStateException();
        }
        return reference;
    }
}
