/*
 * Static guards: throws NullPointerException for a null value, and prepends a prefix to a string.
 */
package checks;

public class Checks {
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static String prefixed(String value, String prefix) {
        return prefix + value;
    }
}
