/*
 * Tests, run under Robolectric, that drive ChannelHandler over a HostMessenger with
 * StandardMethodCodec-encoded calls. They cover a platform-views method channel, a consent failure
 * sent as an error envelope, the keyboard and spell-check channels, and purchase updates forwarded
 * on a pigeon channel. The call helper encodes a method call, sends it and decodes the reply as it
 * arrives during send. The engine and the replies counter are per-instance, so each test starts
 * with fresh ones.
 */
package app.channel;

import static org.junit.Assert.*;

import engine.HostMessenger;
import io.flutter.plugin.platform.PlatformViewsHandler;
import io.flutter.plugin.platform.PlatformViewsController;
import java.util.*;
import messaging.MethodCall;
import messaging.StandardMethodCodec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import pigeon.MessageCodec;
import pigeon.PurchasesUpdate;

// The tests act as the Dart side of the engine's channels.
@RunWith(RobolectricTestRunner.class)
public class ChannelHandlerChannelsTest {
    private final HostMessenger engine = new HostMessenger();
    private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
    /**
     * Counts reply callbacks; JUnit makes a new instance per test, so it starts at zero in each.
     */
    private int replies;

    // The decoded reply, "notImplemented", "error <code>: <message>", or "none" (no reply).
    private Object call(String channel, String method, Object arguments) {
        // The array cell lets the callback store the result; it keeps "none" if the reply has not
        // arrived by the time send returns.
        Object[] out = {"none"};
        engine.send(channel, codec.encodeMethodCall(new MethodCall(method, arguments)), reply -> {
            replies++;
            try {
                // A null reply buffer means the method is not implemented; an error envelope makes
                // decodeEnvelope throw IllegalStateException, whose message is recorded after the
                // "error " prefix.
                out[0] = reply == null ? "notImplemented" : codec.decodeEnvelope(reply);
            } catch (IllegalStateException e) {
                out[0] = "error " + e.getMessage();
            }
        });
        return out[0];
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private Object create(int id, String type, Object... more) {
        Map<String, Object> args = map(more);
        // The fixed fields are added after the extras, so they override any same-named key; e.g.
        // create(2, "text", "hybrid", true) sends id 2, 10 by 20, direction 0 and hybrid true.
        args.putAll(map("id", id, "viewType", type, "width", 10.0, "height", 20.0, "direction", 0));
        return call("views", "create", args);
    }

    @Test
    public void platformViewsHandler() {
        PlatformViewsController controller = new PlatformViewsController();
        PlatformViewsHandler handler = new PlatformViewsHandler(controller);
        handler.hybridOnly.add("map");
        androidx.recyclerview.widget.ChannelDelegate owner = new androidx.recyclerview.widget.ChannelDelegate(null);
        new messaging.MethodChannel(engine, "views", codec, null).setMethodCallHandler(new ChannelHandler(owner, 0));
        // While the delegate has no handler, the ChannelHandler sends no reply, so call returns
        // "none".
        assertEquals("none", create(1, "text"));
        owner.handler = handler;
        // The reply is the new view id as a long, and the params bytes reach the view with 7 as
        // their first element.
        assertEquals(1L, create(1, "text", "params", new byte[] {7}));
        views.CreationRequest view = controller.views.get(1);
        assertEquals(1, view.displayMode);
        assertEquals(7, view.params.get(0));
        // The resize reply echoes the new width and height.
        assertEquals(map("width", 30.0, "height", 40.0), call("views", "resize", map("id", 1, "width", 30.0, "height", 40.0)));
        assertNull(call("views", "offset", map("id", 1, "top", 5.0, "left", 6.0)));
        assertNull(call("views", "setDirection", map("id", 1, "direction", 1)));
        // The top value from the earlier offset call is stored on the view.
        assertEquals(5.0, view.top, 0);
        assertNull(call("views", "synchronizeToNativeViewHierarchy", true));
        assertTrue(controller.synchronizeToNativeViewHierarchy);
        assertNull(call("views", "clearFocus", 1));
        // A touch event is a positional list that ends in a long.
        List<Object> touch = Arrays.asList(1, 0, 0, 0, 1, Collections.emptyList(), Collections.emptyList(), 0, 0, 1.0, 1.0, 0, 0, 0, 0, 5L);
        assertNull(call("views", "touch", touch));
        // Hybrid: zero geometry in mode 3, no id in the reply.
        assertNull(create(2, "text", "hybrid", true));
        assertEquals(3, controller.views.get(2).displayMode);
        assertEquals(0.0, controller.views.get(2).width, 0);
        // A fallback to hybrid is accepted only when asked for.
        assertNull(create(3, "map", "hybridFallback", true));
        // A hybrid-only view type created without hybridFallback makes create throw
        // AssertionError.
        assertThrows(AssertionError.class, () -> create(4, "map"));
        assertNull(call("views", "dispose", map("id", 1)));
        // After dispose, view 1 no longer exists, so clearFocus returns an error reply that names
        // the missing view.
        assertTrue(((String) call("views", "clearFocus", 1)).startsWith("error error: java.lang.IllegalStateException: No platform view 1"));
        assertEquals("notImplemented", call("views", "unknown", null));
    }

    @Test
    public void consentFailureRepliesError() {
        Object[] reply = new Object[1];
        // ReplyAdapter captures the raw reply buffer; the consent failure goes out as an error
        // envelope with code 7 and message offline.
        new ChannelHandler(new channelsupport.ReplyAdapter(r -> reply[0] = r, codec), 0).onConsentInfoUpdateFailure(new consent.ConsentError(7, "offline"));
        assertEquals("7: offline", assertThrows(IllegalStateException.class, () -> codec.decodeEnvelope((java.nio.ByteBuffer) reply[0])).getMessage());
    }

    @Test
    public void keyboardAndSpellCheckChannelsReplyOnce() {
        Set<String> registered = new HashSet<>();
        // This subclass records each channel name that gets a handler, so the test can see which
        // channels the two constructors register.
        HostMessenger engine = new HostMessenger() {
            public void setMessageHandler(String channel, messaging.BinaryMessenger.BinaryMessageHandler handler) {
                registered.add(channel);
                super.setMessageHandler(channel, handler);
            }
        };
        new ChannelHandler((messaging.BinaryMessenger) engine);
        new ChannelHandler(engine);
        // Between them, the two constructors register exactly the keyboard and spell-check
        // channels.
        assertEquals(Set.of("flutter/keyboard", "flutter/spellcheck"), registered);
        engine.send("flutter/keyboard", codec.encodeMethodCall(new MethodCall("getKeyboardState", null)), reply -> replies++);
        engine.send("flutter/spellcheck", codec.encodeMethodCall(new MethodCall("SpellCheck.initiateSpellCheck", null)), reply -> replies++);
        // Each of the two sends gets its reply before send returns, which makes two in all.
        assertEquals(2, replies);
    }

    @Test
    public void purchasesUpdateSentToDart() {
        List<Object> sent = new ArrayList<>();
        // Records each decoded message on the purchases callback channel and answers with an empty
        // list, as the Dart side would.
        engine.setMessageHandler("dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.onPurchasesUpdated", (message, reply) -> {
            sent.add(MessageCodec.INSTANCE.decodeMessage(message));
            reply.reply(MessageCodec.INSTANCE.encodeMessage(new ArrayList<>()));
        });
        ChannelHandler handler = new ChannelHandler(new bridge.BridgeHandler(engine, 0), 0);
        // A result with response code 0 and null purchases throws IllegalStateException before
        // anything is sent.
        assertThrows(IllegalStateException.class, () -> handler.onPurchasesUpdated(new purchases.ChannelMessage(0, ""), null));
        assertTrue(sent.isEmpty());
        List<Object> pending = Arrays.asList(map("orderId", "GPA.1", "purchaseState", 2));
        handler.onPurchasesUpdated(new purchases.ChannelMessage(1, "unpaid"), pending);
        // The sent message decodes to a list whose first element is the PurchasesUpdate.
        PurchasesUpdate update = (PurchasesUpdate) ((List) sent.get(0)).get(0);
        assertEquals(1, update.result.responseCode);
        assertEquals("unpaid", update.result.debugMessage);
        assertEquals(pending, update.purchases);
    }
}
