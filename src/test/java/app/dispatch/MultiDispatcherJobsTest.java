/*
 * Tests, run under Robolectric with native graphics so that JPEG bytes really decode to bitmaps,
 * of MultiDispatcher built around many kinds of target. Each test builds a MultiDispatcher from a
 * target, often with an int kind, calls the matching method and checks the result or the side
 * effects logged in got. The shared result wrapper logs success values as they are, errors as
 * code:message:details and notImplemented as NI. The tests cover audio attributes, token specs,
 * YUV and JPEG encoding with a metadata quirk, state updates, item-state callbacks, reflective URI
 * calls, pointer icons, consent and future callbacks, subscription teardown, method-call routing
 * and binary message decoding.
 */
package app.dispatch;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.*;
import android.media.AudioAttributes;
import android.net.Uri;
import android.util.Size;
import android.view.PointerIcon;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import androidx.recyclerview.widget.ChannelDelegate;
import app.capture.ImageRequest;
import app.channel.MethodCall;
import app.channels.Token;
import app.completer.Completer;
import app.consent.ConsentFormError;
import app.context.AppContext;
import app.deferred.Deferred;
import app.disposable.Disposable;
import app.exceptions.NoWhenBranchException;
import app.exif.ExifInfo;
import app.flow.StateHolder;
import app.flutterview.HostView;
import app.image.EncodedImage;
import app.localization.LocalizationHandler;
import app.media.AudioConfig;
import app.menu.*;
import app.quirks.QuirkHolder;
import app.reflect.MethodInvocationException;
import app.registry.SubscriptionSet;
import app.result.ResultWrapper;
import app.service.BackgroundService;
import app.state.*;
import app.subscription.Subscription;
import app.textprocessing.TextProcessor;
import app.touch.TouchHelper;
import engine.HostMessenger;
import java.nio.ByteBuffer;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiDispatcherJobsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Per-test log: JUnit gives each test a fresh instance, so the list starts empty.
     */
    private final List<Object> got = new ArrayList<>();
    private final ResultWrapper result = new ResultWrapper() {
        public void success(Object r) { got.add(r); }
        // Errors are flattened into one string, so null details show up as "null".
        public void error(String c, String m, Object d) { got.add(c + ":" + m + ":" + d); }
        public void notImplemented() { got.add("NI"); }
    };

    @Test
    public void audioAttributes() {
        AudioConfig config = new AudioConfig();
        config.contentType = 2;
        // Only contentType is set, and the other values come out as flags 0, usage 1, capture
        // policy 1 and spatialization 0.
        AudioAttributes a = (AudioAttributes) new MultiDispatcher(config).target;
        assertEquals(List.of(2, 0, 1, 1, 0), List.of(a.getContentType(), a.getFlags(), a.getUsage(), a.getAllowedCapturePolicy(), a.getSpatializationBehavior()));
    }

    @Test
    public void tokenSpec() {
        // Specs are split on commas, trimmed and stripped of empty pieces, e.g. " a,,b ," gives a
        // and b, and the empty spec gives no tokens.
        for (String spec : new String[] {" a,,b ,", " c ", ""}) {
            for (Token t : (List<Token>) new MultiDispatcher(spec).target) got.add(t.value);
        }
        assertEquals(List.of("a", "b", "c"), got);
    }

    private static EncodedImage encode(MultiDispatcher md, ImageProxy image, ExifInfo exif, int format, Rect crop) throws Exception {
        // Wraps the image in a 16 by 16 EncodedImage with an identity Matrix, passing 90 both
        // there and to the request.
        return (EncodedImage) md.encodeImage(new ImageRequest(new EncodedImage(image, exif, format, new Size(16, 16), crop, 90, new Matrix(), null), 90));
    }

    private static ImageProxy jpegImage(byte[] bytes) {
        // One JPEG plane with zero strides.
        return new ImageProxy(new ImageProxy.Plane(ByteBuffer.wrap(bytes), 0, 0));
    }

    @Test
    public void encodeImage() throws Exception {
        MultiDispatcher md = new MultiDispatcher(new AppContext(ctx));
        byte[] luma = new byte[256], chroma = new byte[64];
        // The YUV planes are a 16 by 16 luma plane with row stride 16 and two 8 by 8 chroma planes
        // that share one buffer.
        ImageProxy yuv = new ImageProxy(new ImageProxy.Plane(ByteBuffer.wrap(luma), 16, 1),
                new ImageProxy.Plane(ByteBuffer.wrap(chroma), 8, 1), new ImageProxy.Plane(ByteBuffer.wrap(chroma), 8, 1));
        // Format 35 with crop (4, 2)-(12, 14) encodes only the crop, which is 12 - 4 = 8 wide and
        // 14 - 2 = 12 high.
        EncodedImage out = encode(md, yuv, null, 35, new Rect(4, 2, 12, 14));
        byte[] jpeg = (byte[]) out.image;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(List.of(8, 12), List.of(bitmap.getWidth(), bitmap.getHeight()));
        // The output is format 256, its size and crop are moved to start at the origin, and its
        // exif orientation is 6.
        assertEquals(List.of(256, new Size(8, 12), new Rect(0, 0, 8, 12), 6), List.of(out.format, out.size, out.cropRect, out.exif.orientation));
        float[] point = {4, 2};
        out.transform.mapPoints(point);
        // The transform maps the crop's top-left corner (4, 2) to the origin.
        assertArrayEquals(new float[] {0, 0}, point, 0);
        // The input image is closed once encoding is done.
        assertTrue(yuv.closed);

        // Puts 4 extra bytes in front of the encoded JPEG.
        byte[] junk = ByteBuffer.allocate(jpeg.length + 4).put(new byte[] {-1, -40, 0, 0}).put(jpeg).array();
        // Without the quirk, format 256 returns the bytes unchanged, extra bytes included.
        assertArrayEquals(junk, (byte[]) encode(md, jpegImage(junk), out.exif, 256, null).image);
        ((QuirkHolder) md.target).quirk = new IncorrectJpegMetadataQuirk();
        // With IncorrectJpegMetadataQuirk set and format 4101, the leading bytes are dropped, the
        // original JPEG comes back and format 4101 is kept.
        EncodedImage trimmed = encode(md, jpegImage(junk), out.exif, 4101, null);
        assertArrayEquals(jpeg, (byte[]) trimmed.image);
        assertEquals(4101, trimmed.format);
        // A JPEG without extra leading bytes passes through unchanged even with the quirk set.
        assertArrayEquals(jpeg, (byte[]) encode(md, jpegImage(jpeg), out.exif, 256, null).image);

        ImageProxy bad = new ImageProxy();
        // Format 1 is rejected with IllegalArgumentException, and the image is still closed.
        assertThrows(IllegalArgumentException.class, () -> encode(md, bad, null, 1, null));
        assertTrue(bad.closed);
        // A YUV-format image with no planes fails with EncodeFailure.
        assertThrows(EncodeFailure.class, () -> encode(md, new ImageProxy(), null, 35, new Rect(0, 0, 2, 2)));
    }

    @Test
    public void safeUpdateAndGetState() {
        MultiDispatcher md = new MultiDispatcher(2);
        assertSame(Idle.INSTANCE, md.getState());
        State low = new Pending(1), high = new Pending(2), done = new Done(3), stopped = new Stopped(0);
        // A second Pending(1) leaves the state equal to low, a higher Pending replaces it, Done
        // and then Stopped replace it in turn, and a Done after Stopped is ignored.
        for (State s : new State[] {low, new Pending(1), high, done, stopped, new Done(9)}) {
            md.safeUpdate(s);
            got.add(md.getState());
        }
        assertEquals(List.of(low, low, high, done, stopped, stopped), got);
        // A StateHolder with no state gives null from getState, and safeUpdate on it throws
        // NoWhenBranchException.
        md.target = new StateHolder(null);
        assertNull(md.getState());
        assertThrows(NoWhenBranchException.class, () -> md.safeUpdate(done));
    }

    @Test
    public void itemStateWrapper() {
        TouchHelper helper = new TouchHelper();
        MultiDispatcher md = new MultiDispatcher(helper, 7);
        ActiveViewHolder a = new ActiveViewHolder(), b = new ActiveViewHolder();
        a.owner = b.owner = helper;
        md.onItemStateChanged(a, true);
        // With no listener set, canDismiss is false.
        assertFalse(md.canDismiss(b));
        helper.listener = new ItemStateListener() {
            // Logs the overlay's active flag as the listener sees it.
            public void onItemStateChanged(ViewHolder item, boolean active) { got.add(((ActiveViewHolder) item).handle.overlay.active); }
            public boolean canDismiss(ViewHolder item) { return true; }
        };
        a.handle.overlay.active = true;
        md.onItemStateChanged(a, true);
        // The listener saw false even though active was set to true before the call, so
        // onItemStateChanged clears the flag before it notifies.
        assertEquals(List.of(false), got);
        helper.selected = a;
        // The selected item cannot be dismissed, while other items defer to the listener, which
        // answers true.
        assertTrue(!md.canDismiss(a) && md.canDismiss(b));
    }

    @Test
    public void invokeWithUri() throws Exception {
        MultiDispatcher md = new MultiDispatcher(Context.class.getMethod("checkUriPermission", Uri.class, int.class, int.class, int.class), 0);
        Uri uri = Uri.parse("content://other/x");
        // invokeWithUri calls the reflected method on ctx with the uri, pid 0, the given uid 12345
        // and mode flags 1.
        assertEquals(ctx.checkUriPermission(uri, 0, 12345, 1), md.invokeWithUri(ctx, uri, 12345));
        md.target = Context.class.getMethod("getPackageName");
        // getPackageName does not take those arguments, so the invocation fails as
        // MethodInvocationException.
        assertThrows(MethodInvocationException.class, () -> md.invokeWithUri(ctx, Uri.EMPTY, 1));
    }

    @Test
    public void setPointerIconByName() {
        ChannelDelegate delegate = new ChannelDelegate(null);
        HostView view = new HostView(ctx);
        delegate.host = view;
        MultiDispatcher md = new MultiDispatcher(delegate, 0);
        md.setPointerIconByName("text");
        // The name "text" maps to system icon 1008, and unknown names fall back to 1000.
        assertEquals(PointerIcon.getSystemIcon(ctx, 1008), view.getPointerIcon());
        md.setPointerIconByName("unknown");
        assertEquals(PointerIcon.getSystemIcon(ctx, 1000), view.getPointerIcon());
    }

    @Test
    public void consentFailureToResult() {
        new MultiDispatcher(result, 0).onConsentFormLoadFailure(new ConsentFormError(3, "no form"));
        // The form error reaches result.error with the code as a string and null details.
        assertEquals(List.of("3:no form:null"), got);
    }

    private Subscription subscription(SubscriptionSet set, String name) {
        // Each subscription logs both its close and the disposal of its pending item, which shows
        // the teardown order.
        Subscription s = new Subscription(set, () -> got.add("close " + name));
        s.pending.add((Disposable) () -> got.add("dispose " + name));
        return s;
    }

    @Test
    public void futureCallbacksByKind() {
        Exception error = new Exception("x");
        MultiDispatcher handle = new MultiDispatcher((ResourceHandle) () -> got.add("closed"), 0);
        handle.onSuccess(1);
        handle.onFailure(error);
        Completer ok = new Completer(), failed = new Completer();
        new MultiDispatcher(ok, 3).onSuccess("v");
        new MultiDispatcher(failed, 3).onFailure(error);
        Deferred[] d = {new Deferred(), new Deferred(), new Deferred(), new Deferred(), new Deferred()};
        new MultiDispatcher(d[0], 18).onSuccess("ignored");
        new MultiDispatcher(d[1], 18).onFailure(error);
        Payload payload = new Payload();
        new MultiDispatcher(d[2], 19).onSuccess(payload);
        // Kind 19 completes with the payload on success, with null on CancelledException, and
        // exceptionally on any other error.
        new MultiDispatcher(d[3], 19).onFailure(new CancelledException());
        new MultiDispatcher(d[4], 19).onFailure(error);
        // Kind 18 ignores the success value and completes with null.
        assertEquals(Arrays.asList("closed", "v", null, payload, null), Arrays.asList(got.get(0), ok.join(), d[0].join(), d[2].join(), d[3].join()));
        assertTrue(failed.isCompletedExceptionally() && d[1].isCompletedExceptionally() && d[4].isCompletedExceptionally());

        got.clear();
        SubscriptionSet set = new SubscriptionSet();
        Subscription a = subscription(set, "a"), b = subscription(set, "b"), c = subscription(set, "c");
        // A failure on b disposes and closes b, then a, with dispose before close each time; b
        // leaves the set, a and c stay, and a's pending list becomes null.
        new MultiDispatcher(b, 1).onFailure(error);
        assertEquals(List.of("dispose b", "close b", "dispose a", "close a"), got);
        assertEquals(List.of(a, c), set.snapshot());
        assertNull(a.pending);
    }

    @Test
    public void methodCallsByKind() throws Exception {
        MultiDispatcher service = new MultiDispatcher((BackgroundService) () -> got.add("started"), 5);
        service.onMethodCall(new MethodCall("setBGService", null), result);
        service.onMethodCall(new MethodCall("other", null), result);
        ChannelDelegate host = new ChannelDelegate(null);
        MultiDispatcher localization = new MultiDispatcher(host, 13);
        String get = "Localization.getStringResource";
        // Up to the point where the handler is set, these three calls add only started, 0 and 0 to
        // got.
        localization.onMethodCall(new MethodCall(get, new JSONObject("{key:k}")), result);
        host.handler = (LocalizationHandler) (key, locale) -> key + "@" + locale;
        localization.onMethodCall(new MethodCall(get, new JSONObject("{key:k,locale:fr}")), result);
        // A missing locale reaches the handler as null, a missing key gives an error with null
        // details, and an unknown method is not implemented.
        localization.onMethodCall(new MethodCall(get, new JSONObject("{key:k}")), result);
        localization.onMethodCall(new MethodCall(get, new JSONObject()), result);
        localization.onMethodCall(new MethodCall("x", null), result);
        host.handler = new TextProcessor() {
            public HashMap queryTextActions() { return new HashMap<>(Map.of("id", "Label")); }
            public void processText(String id, String text, boolean readOnly, ResultWrapper r) { r.success(id + text + readOnly); }
        };
        MultiDispatcher text = new MultiDispatcher(host, 14);
        text.onMethodCall(new MethodCall("ProcessText.queryTextActions", null), result);
        // Text actions come back as the handler's map, and processTextAction passes id, text and
        // readOnly in list order.
        text.onMethodCall(new MethodCall("ProcessText.processTextAction", new ArrayList<>(List.of("id", "t", true))), result);
        text.onMethodCall(new MethodCall("y", null), result);
        assertEquals(List.of("started", 0, 0, "k@fr", "k@null", "error:No value for key:null", "NI", Map.of("id", "Label"), "idttrue", "NI"), got);
    }

    @Test
    public void binaryHandlerDecodesWithoutReply() {
        MultiDispatcher md = new MultiDispatcher(new HostMessenger(), 0);
        // A JSON method call is decoded and gets no reply, so the callback adds nothing.
        md.onBufferAvailable(ByteBuffer.wrap("{\"method\":\"m\",\"args\":[1]}".getBytes()), got::add);
        assertTrue(got.isEmpty());
        // A JSON array instead of an object is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> md.onBufferAvailable(ByteBuffer.wrap("[1]".getBytes()), got::add));
    }
}
