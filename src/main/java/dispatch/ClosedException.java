/*
 * A checked exception type with no extra fields or messages.
 */
package dispatch;

public class ClosedException extends Exception {
}
