/*
 * Tests, run under Robolectric, of ChannelHandler and a merged media period. Most tests build a
 * ChannelHandler around one target, often with an int kind, call one method and check its effect:
 * flow forwarding, async mapping, a one-cue subtitle, view bounds as JSON, a map holder,
 * package-name and descriptor lookups, a load-error policy, future callbacks for handles,
 * encoders, completers and capture sessions, bracketed names, and the choice of capture-session
 * wrapper by API level. The tests share no state, and the one that changes SDK_INT restores it
 * before asserting.
 */
package app.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.hardware.camera2.CameraCaptureSession;
import android.os.*;
import android.view.View;
import capture.*;
import encoder.*;
import futures.Futures;
import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import loading.*;
import media.TrackGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import playback.TrackGroupArray;
import source.MergingPeriod;
import support.Completer;

@RunWith(RobolectricTestRunner.class)
public class ChannelHandlerTest {
    @Test
    public void flowForwarding() {
        List<Object> got = new ArrayList<>();
        flows.FlowCollector sink = (value, k) -> got.add(value);
        streams.SourceFlow source = (c, k) -> {
            // The source emits 1 and then returns the result of emitting 2, so collect's return
            // value comes from the sink's last emit.
            c.emit(1, k);
            return c.emit(2, k);
        };
        // A collection that finishes normally returns Unit.INSTANCE.
        assertSame(lang.Unit.INSTANCE, new ChannelHandler(source, 4).collect(sink, null));
        flows.Flow suspending = (c, k) -> {
            c.emit(3, k);
            // Returning COROUTINE_SUSPENDED after emitting 3 checks that collect passes the
            // suspension marker straight through.
            return intrinsics.Suspension.COROUTINE_SUSPENDED;
        };
        assertSame(intrinsics.Suspension.COROUTINE_SUSPENDED, new ChannelHandler(suspending, 0).collect(sink, null));
        // Values from both sources reach the sink in emission order.
        assertEquals(Arrays.asList(1, 2, 3), got);
    }

    @Test
    public void mergingPeriodPreparesOnceAfterLastChild() {
        List<String> events = new ArrayList<>();
        MergingPeriod period = new MergingPeriod(new MergingPeriod.Callback() {
            public void onContinueLoadingRequested(MergingPeriod p) {
                events.add("load");
            }

            public void onPrepared(MergingPeriod p) {
                events.add("prepared");
            }
        }, 2);
        TrackGroup a = new TrackGroup(), b = new TrackGroup(), c = new TrackGroup();
        // Child 1 reports first: continueLoading gives one load event, and its preparation alone
        // does not fire onPrepared while child 0 is still pending.
        period.children[1].continueLoading();
        period.children[1].prepared(new TrackGroupArray(new TrackGroup[] {b, c}));
        assertEquals(1, events.size());
        period.children[0].prepared(new TrackGroupArray(new TrackGroup[] {a}));
        assertEquals(Arrays.asList("load", "prepared"), events);
        // Merged track groups follow child index order, not the order children were prepared in: a
        // from child 0 comes before b and c from child 1.
        assertEquals(Arrays.asList(a, b, c), Arrays.asList(period.trackGroups.get(0), period.trackGroups.get(1), period.trackGroups.get(2)));
        assertEquals(3, period.trackGroups.length);
    }

    @Test
    public void asyncMapping() throws Exception {
        concurrent.PendingResult future = new ChannelHandler((functions.Mapper) x -> x + "!", 0).apply("a");
        // apply returns a PendingResult that is already complete and holds the mapped value, "a"
        // becoming "a!".
        assertTrue(future.isDone());
        assertEquals("a!", future.get());
    }

    @Test
    public void singleEventSubtitle() {
        List cues = Arrays.asList("cue");
        ChannelHandler subtitle = new ChannelHandler(cues, 0);
        // With one cue at time 0, the next event after -1 is index 0, and after 0 there is none,
        // shown as -1.
        assertEquals(0, subtitle.nextEventIndex(-1));
        assertEquals(-1, subtitle.nextEventIndex(0));
        assertEquals(0, subtitle.eventTime(0));
        assertThrows(IllegalArgumentException.class, () -> subtitle.eventTime(1));
        // Time 5 returns the very list that was given, while time -1 gives an empty list.
        assertSame(cues, subtitle.cuesAt(5));
        assertTrue(subtitle.cuesAt(-1).isEmpty());
        assertEquals(1, subtitle.number());
    }

    @Test
    public void viewBoundsAsJson() {
        ChannelHandler bounds = new ChannelHandler(19);
        // A null view gives all-zero bounds.
        assertEquals("{\"x\":0,\"y\":0,\"width\":0,\"height\":0}", bounds.boundsOf(null).toString());
        android.app.Activity activity = Robolectric.setupActivity(android.app.Activity.class);
        View view = new View(activity);
        activity.setContentView(view, new android.view.ViewGroup.LayoutParams(100, 50));
        view.setTranslationX(10);
        view.setTranslationY(20);
        // Idling the main looper lets layout run, so the view has its size and screen position.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // x and y match getLocationOnScreen, which is taken after the translation; width and
        // height come from the 100 by 50 layout params.
        assertEquals(String.format("{\"x\":%d,\"y\":%d,\"width\":100,\"height\":50}", at[0], at[1]), bounds.boundsOf(view).toString());
    }

    @Test
    public void mapSnapshotHolder() {
        Map snapshot = Collections.singletonMap("k", 1);
        // createMapHolder stores the source's map by reference and attaches a non-null marker.
        store.MapHolder holder = new ChannelHandler((store.MapSource) () -> snapshot, 0).createMapHolder();
        assertSame(snapshot, holder.map);
        assertNotNull(holder.marker);
    }

    @Test
    public void packageNameProvider() {
        app.ContextHolder holder = new app.ContextHolder();
        holder.context = RuntimeEnvironment.getApplication();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), new ChannelHandler(holder, 0).get());
        holder.context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            public String getPackageName() {
                return null;
            }
        };
        // A context whose package name is null makes get throw NullPointerException.
        assertThrows(NullPointerException.class, () -> new ChannelHandler(holder, 0).get());
    }

    @Test
    public void descriptorLookup() {
        ChannelHandler registry = new ChannelHandler(22);
        descriptors.Descriptor known = new descriptors.Descriptor() {}, unnamed = new descriptors.Descriptor() {};
        // For kind 22, target is a ConcurrentHashMap from descriptor to name map, which the test
        // fills directly.
        ConcurrentHashMap map = (ConcurrentHashMap) registry.target;
        map.put(known, Collections.singletonMap(naming.NameKeys.DEFAULT, "value"));
        map.put(unnamed, Collections.emptyMap());
        assertEquals("value", registry.lookup(known));
        // A descriptor with no DEFAULT name, or one never registered, looks up to null.
        assertNull(registry.lookup(unnamed));
        assertNull(registry.lookup(new descriptors.Descriptor() {}));
    }

    @Test
    public void chunkLoadErrorsNeverRetried() {
        ChunkLoadable chunk = new ChunkLoadable(new ByteArrayInputStream(new byte[0]));
        // An IOException at error count 9 still gets DONT_RETRY.
        assertSame(loader.Loader.DONT_RETRY, new ChannelHandler(new LoadingSource(), 0).onLoadError(chunk, 0, 0, new IOException(), 9));
    }

    @Test
    public void closeHandleOnFailure() {
        boolean[] closed = {false};
        // onFailure closes the wrapped handle.
        new ChannelHandler((dispatch.ClosableHandle) () -> closed[0] = true, 2).onFailure(new IOException());
        assertTrue(closed[0]);
    }

    @Test
    public void encoderInputBuffer() {
        Encoder encoder = new Encoder(Runnable::run);
        InputBuffer buffer = new InputBuffer();
        // The Encoder runs tasks on the calling thread, so the callback has finished before the
        // asserts below.
        Futures.addCallback(Futures.immediateFuture(buffer), new ChannelHandler(encoder, 12), encoder.executor);
        // On success the buffer is flagged, closed, its future completed and given a non-negative
        // timestamp.
        assertTrue(buffer.flagged && buffer.closed.get() && buffer.future.isDone() && buffer.timestamp >= 0);
        assertNull(encoder.error);
        // A second onSuccess on the buffer, which is already closed, throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new ChannelHandler(encoder, 12).onSuccess(buffer));
        InputBuffer failing = new InputBuffer();
        IOException codecError = new IOException("codec");
        // If the buffer's future already failed, that exception is stored as the encoder's error.
        failing.future.completeExceptionally(codecError);
        new ChannelHandler(encoder, 12).onSuccess(failing);
        assertSame(codecError, encoder.error);
        RuntimeException acquireError = new RuntimeException();
        new ChannelHandler(encoder, 12).onFailure(acquireError);
        // A failure to get a buffer records a fixed message together with the exception.
        assertEquals("Unable to acquire InputBuffer.", encoder.errorMessage);
        assertSame(acquireError, encoder.error);
    }

    @Test
    public void futureCompletesCompleter() throws Exception {
        Completer closed = new Completer(), failed = new Completer(), done = new Completer();
        // A ClosedException completes the completer normally with null, while any other failure
        // completes it exceptionally.
        new ChannelHandler(closed, 20).onFailure(new dispatch.ClosedException());
        new ChannelHandler(failed, 20).onFailure(new IOException());
        new ChannelHandler(done, 20).onSuccess(null);
        assertTrue(closed.isDone() && done.isDone() && failed.isCompletedExceptionally());
        assertNull(closed.get());
    }

    /**
     * Runs onFailure on a session in the given state, checks that the opener is stopped in every
     * case, and returns the state the session ends in.
     */
    private static States failOpen(States state, Throwable error) {
        CaptureSession session = new CaptureSession();
        session.state = state;
        new ChannelHandler(session, 0).onFailure(error);
        assertTrue(session.opener.stopped);
        return session.state;
    }

    @Test
    public void failedOpenClosesCaptureSession() {
        // Only an IOException while OPENING moves the session to RELEASED; an OPENED session keeps
        // its state, and so does a cancellation.
        assertEquals(States.RELEASED, failOpen(States.OPENING, new IOException()));
        assertEquals(States.OPENED, failOpen(States.OPENED, new IOException()));
        assertEquals(States.OPENING, failOpen(States.OPENING, new CancellationException()));
    }

    @Test
    public void bracketedName() {
        // Kind 14 wraps the string in angle brackets.
        assertEquals("<name>", new ChannelHandler("name", 14).toString());
    }

    @Test
    public void captureSessionWrapperByApiLevel() {
        Handler handler = new Handler(Looper.getMainLooper());
        // At the test's default SDK level the wrapper is a CaptureSessionImpl.
        assertTrue(new ChannelHandler((CameraCaptureSession) null, handler).target instanceof compat.CaptureSessionImpl);
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to 27 selects the SessionHandle wrapper, which keeps the handler; the
        // real value is put back before any assert, so a failing assert cannot leave later tests
        // on level 27.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        Object old = new ChannelHandler((CameraCaptureSession) null, handler).target;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertSame(support.SessionHandle.class, old.getClass());
        assertSame(handler, ((support.SessionHandle) old).handler);
    }
}
