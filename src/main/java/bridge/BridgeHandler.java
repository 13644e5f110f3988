package bridge;

import java.util.concurrent.CancellationException;
import messaging.MethodCall;
import messaging.Result;

// Forwards to its delegate: the spell-check channel (kind 18), an input buffer's end (kind 12).
public class BridgeHandler implements messaging.MethodCallHandler, futures.FutureCallback {
    public Object delegate;
    public final int kind;

    public BridgeHandler(Object delegate, int kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    // No spell-check service is attached here, so each call is answered as not implemented.
    @Override
    public void onMethodCall(MethodCall call, Result result) {
        result.notImplemented();
    }

    /**
     * A success needs no action for any kind.
     */
    @Override
    public void onSuccess(Object value) {
    }

    @Override
    public void onFailure(Throwable error) {
        // Only the input-buffer kind reports, and a cancellation is not passed on as an error. The
        // delegate must be a ChannelHandler whose target is an Encoder, or the casts throw.
        if (kind == 12 && !(error instanceof CancellationException)) {
            ((encoder.Encoder) ((app.channel.ChannelHandler) delegate).target).notifyError(0, error.getMessage(), error);
        }
    }
}
