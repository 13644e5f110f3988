/*
 * Wraps a method name and its arguments by passing both to messaging.MethodCall.
 */
package app.channel;

public class MethodCall extends messaging.MethodCall {
    public MethodCall(String method, Object arguments) {
        super(method, arguments);
    }
}
