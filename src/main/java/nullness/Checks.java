/*
 * Throws NullPointerException naming the argument when the value is null, otherwise does nothing.
 */
package nullness;

public class Checks {
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }
}
