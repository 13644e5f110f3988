// Stand-in for the host framework's channel delegate: holds its owner and the objects a handler works on.
package androidx.recyclerview.widget;

import messaging.MethodCall;
import messaging.MethodCallHandler;
import messaging.Result;

public class q_2 implements MethodCallHandler {
    public static app.image.StringIntMap w;
    public final Object owner;
    public Object u_3;
    public Object v;

    public q_2(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        result.notImplemented();
    }
}
