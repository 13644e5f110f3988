/*
 * A checked exception that wraps another exception as its cause.
 */
package app.reflect;

public class MethodInvocationException extends Exception {
    public MethodInvocationException(Exception cause) {
        super(cause);
    }
}
