/*
 * Contract for handling one method invocation and answering through a method reply.
 */
package channels;

public interface MethodHandler {
    void onMethodCall(MethodInvocation call, MethodReply result);
}
