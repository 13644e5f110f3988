/*
 * A method call subtype built from a method name and its arguments.
 */
package channels;

public class MethodInvocation extends messaging.MethodCall {
    public MethodInvocation(String method, Object arguments) {
        super(method, arguments);
    }
}
