/*
 * Throws IllegalStateException, with no message, when the condition is false.
 */
package preconditions;

public class StateChecks {
    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
