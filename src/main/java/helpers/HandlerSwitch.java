package helpers;

import channels.MethodHandler;
import channels.MethodInvocation;
import channels.MethodReply;

/** A channel handler chosen by kind; kind 0 (back gesture) acknowledges every call with a null success. */
public class HandlerSwitch implements MethodHandler {
    public final int kind;

    public HandlerSwitch(int kind) {
        this.kind = kind;
    }

    @Override
    public void onMethodCall(MethodInvocation call, MethodReply result) {
        // Any other kind replies notImplemented, whatever the method name.
        if (kind == 0) {
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
