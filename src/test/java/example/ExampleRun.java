package example;

import androidx.recyclerview.widget.ChannelDelegate;
import app.dispatch.MultiDispatcher;
import app.dispatch2.DispatchHandler;
import app.flutterview.HostView;
import engine.HostMessenger;
import java.util.Map;
import messaging.MethodCall;
import messaging.StandardMethodCodec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example: the engine wires the mouse-cursor channel through DispatchHandler, a cursor plugin attaches its handler
 * over a view host, then Dart asks for two cursors; the view's pointer icon type is printed each time.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void main() {
        HostMessenger engine = new HostMessenger();
        DispatchHandler cursorChannel = new DispatchHandler(engine, 15);
        ChannelDelegate hostDelegate = new ChannelDelegate(null);
        HostView view = new HostView(RuntimeEnvironment.getApplication());
        // The printed icon type is read from this view, so it has to be the one the delegate uses
        // as its host.
        hostDelegate.host = view;
        cursorChannel.target = new MultiDispatcher(hostDelegate, 0);
        for (String kind : new String[] {"text", "noSuchCursor"}) {
            MethodCall call = new MethodCall("activateSystemCursor", Map.of("device", 1, "kind", kind));
            // This messenger runs the channel's handler inside send. With no handler registered,
            // the callback gets null, and decodeEnvelope then sees null.
            engine.send("flutter/mousecursor", StandardMethodCodec.INSTANCE.encodeMethodCall(call),
                    reply -> System.out.println(kind + ": reply " + StandardMethodCodec.INSTANCE.decodeEnvelope(reply)
                            + ", pointer icon type " + view.getPointerIcon().getType()));
        }
    }
}
