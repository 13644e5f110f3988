/*
 * Throws IllegalArgumentException with no message when the given condition is false.
 */
package checks;

public class Assertions {
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
