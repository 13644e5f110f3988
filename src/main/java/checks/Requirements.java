/*
 * Returns the reference unchanged, or throws NullPointerException with the message when it is
 * null.
 */
package checks;

public class Requirements {
    public static <T> T notNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
