// Stand-in for the host framework's channel delegate: holds its owner, the view or service it acts on
// (host) and the handler that gets its calls.
package androidx.recyclerview.widget;

import messaging.MethodCall;
import messaging.MethodCallHandler;
import messaging.Result;

public class ChannelDelegate implements MethodCallHandler {
    public static app.image.StringIntMap systemCursors;
    public final Object owner;
    public Object host;
    public Object handler;

    public ChannelDelegate(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        // The keyboard channel: no key-state source here, so each call gets one notImplemented reply.
        result.notImplemented();
    }
}
