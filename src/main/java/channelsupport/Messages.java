/*
 * Builds a message by appending an integer value to a prefix.
 */
package channelsupport;

public class Messages {
    public static String withValue(int value, String prefix) {
        return prefix + value;
    }
}
