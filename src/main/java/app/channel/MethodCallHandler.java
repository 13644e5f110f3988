/*
 * Handles one decoded method call and reports its outcome through the given result.
 */
package app.channel;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
