/*
 * A method channel that takes the narrower handler type: each incoming call is rebuilt as a
 * MethodInvocation and its result cast to ReplyAdapter before the handler runs. Passing null
 * clears the handler.
 */
package channels;

import channelsupport.ReplyAdapter;

public class MethodPipe extends messaging.MethodChannel {
    public MethodPipe(messaging.BinaryMessenger messenger, String name, StandardCodec codec, Object taskQueue) {
        super(messenger, name, codec, taskQueue);
    }

    public void setHandler(MethodHandler handler) {
        setMethodCallHandler(handler == null ? null : (call, result) ->
                handler.onMethodCall(new MethodInvocation(call.method, call.arguments), (ReplyAdapter) result));
    }
}
