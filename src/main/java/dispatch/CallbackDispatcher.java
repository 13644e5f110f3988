package dispatch;

import app.dispatch.MultiDispatcher;
import app.dispatch2.DispatchHandler;
import channels.MethodHandler;
import channels.MethodInvocation;
import channels.MethodReply;
import java.util.Map;

/**
 * A channel handler for its owner, chosen by kind; kind 16 (mouse cursor) hands the requested cursor kind to the
 * method handler held in the owner's target, which sets the view's pointer icon. With no handler attached nothing is set.
 */
public class CallbackDispatcher implements MethodHandler {
    public final DispatchHandler owner;
    public final int kind;

    public CallbackDispatcher(DispatchHandler owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onMethodCall(MethodInvocation call, MethodReply result) {
        // Only activateSystemCursor on kind 16 is handled; everything else is answered as not
        // implemented.
        if (kind == 16 && "activateSystemCursor".equals(call.method)) {
            if (owner.target != null) {
                ((MultiDispatcher) owner.target).setPointerIconByName((String) ((Map<?, ?>) call.arguments).get("kind"));
            }
            // Answers true whether or not a cursor was set.
            result.success(true);
        } else {
            result.notImplemented();
        }
    }
}
