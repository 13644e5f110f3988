package example;

import app.dispatch2.DispatchHandler;
import engine.HostMessenger;
import java.util.Map;
import messaging.MethodCall;
import messaging.StandardMethodCodec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Example: the engine wires the mouse-cursor channel through DispatchHandler, then asks for a cursor as Dart would. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void main() {
        HostMessenger engine = new HostMessenger();
        DispatchHandler cursor = new DispatchHandler(engine, 15);
        MethodCall call = new MethodCall("activateSystemCursor", Map.of("device", 1, "kind", "text"));
        engine.send("flutter/mousecursor", StandardMethodCodec.INSTANCE.encodeMethodCall(call),
                reply -> System.out.println("reply: " + StandardMethodCodec.INSTANCE.decodeEnvelope(reply)));
        System.out.println("cursor kind: " + cursor.target);
    }
}
