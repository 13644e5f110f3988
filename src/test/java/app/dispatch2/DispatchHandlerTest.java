/*
 * Robolectric tests for DispatchHandler, whose constructor overloads choose a behaviour from the
 * target's type and, where given, an int kind. Each test builds one target, drives it through a
 * callback, encoder, channel or wrapper method, and checks the visible effect.
 * Build.VERSION.SDK_INT is shared static state: setSdk overwrites it through reflection and
 * restoreSdk puts it back to 35 after every test. The call helper encodes a method call, sends it
 * through a HostMessenger and returns whatever reply was recorded by the time send returns.
 */
package app.dispatch2;

import static app.dispatch2.DispatchHandler.isDialKey;
import static org.junit.Assert.*;

import activityresult.ActivityOutcome;
import android.app.Activity;
import android.content.*;
import android.hardware.camera2.*;
import android.os.*;
import android.text.Annotation;
import android.text.method.*;
import android.view.PointerIcon;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.window.BackEvent;
import androidx.recyclerview.widget.ChannelDelegate;
import androidx.work.impl.WorkDatabase;
import app.dispatch.MultiDispatcher;
import app.flutterview.HostView;
import audio.AudioInput;
import bits.BitOperation;
import cameraconfig.*;
import cameradevice.*;
import channels.*;
import com.android.billingclient.api.ProxyBillingActivityV2;
import com.anythink.core.common.n.b.a.e_2;
import com.bytedance.sdk.component.MY.IlO.*;
import concurrent.FutureCompleter;
import download.DownloadTask;
import engine.HostMessenger;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import json.JsonMap;
import kotlin.coroutines.*;
import messaging.MethodCall;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import cameracontrol.OperationCanceled;
import cameraplugin.ResultCallback;
import cameratarget.TargetSettings;
import emoji.EmojiKeyListener;
import flow.FlowSink;
import loader.HandlerParams;
import shared.TaggedHolder;
import streamsharing.*;
import tasks.PendingRunnable;
import video.*;
import widgets.CompatEditText;

@RunWith(RobolectricTestRunner.class)
public class DispatchHandlerTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so files made by newTask
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the decoded reply, "notImplemented" for a null reply, or the exception message when
     * decoding fails, so error replies can be compared as plain strings.
     */
    private static Object call(HostMessenger host, String channel, String method, Object arguments) {
        // Stays "no reply" when the handler never invokes the reply callback before send returns;
        // scribeHandler depends on this when no delegate is set.
        Object[] out = {"no reply"};
        host.send(channel, StandardCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)), reply -> {
            try {
                // An error envelope makes decodeEnvelope throw IllegalStateException, and its
                // message becomes the result, for example "error: Requires API level 34 or
                // higher.".
                out[0] = reply == null ? "notImplemented" : StandardCodec.INSTANCE.decodeEnvelope(reply);
            } catch (IllegalStateException e) {
                out[0] = e.getMessage();
            }
        });
        return out[0];
    }

    /**
     * Code under test reads SDK_INT directly, so overwriting the static field is how these tests
     * take version-specific branches.
     */
    private static void setSdk(int level) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    @After
    public void restoreSdk() {
        // Without this reset, a lowered level from one test would leak into the tests that run
        // after it.
        setSdk(35);
    }

    @Test
    public void futureCallbacksByType() throws Exception {
        int[] runs = {0};
        // With a PendingRunnable and kind 3, a single onSuccess runs the runnable exactly once.
        new DispatchHandler(new PendingRunnable(() -> runs[0]++), 3).onSuccess(null);
        assertEquals(1, runs[0]);
        FutureCompleter copied = new FutureCompleter(), timedOut = new FutureCompleter(), failed = new FutureCompleter();
        var list = new ArrayList<>(List.of("a"));
        // Adding "b" after onSuccess must not reach the completed value, so the future has to hold
        // a copy of the list.
        new DispatchHandler(copied, 4).onSuccess(list);
        list.add("b");
        assertEquals(List.of("a"), copied.get());
        // A TimeoutException completes the future exceptionally, while the IOException below
        // completes it normally with an empty list.
        new DispatchHandler(timedOut, 4).onFailure(new TimeoutException());
        assertTrue(timedOut.isCompletedExceptionally());
        new DispatchHandler(failed, 4).onFailure(new IOException());
        assertEquals(List.of(), failed.get());
        var audio = new AudioInput();
        new DispatchHandler(audio, 6).onSuccess(null);
        // With kind 6 the handler logs under the "Recorder" tag, and the message ends with the
        // input's hash code in hex.
        assertTrue(ShadowLog.getLogsForTag("Recorder").get(0).msg.endsWith(Integer.toHexString(audio.hashCode())));
        List<Object> results = new ArrayList<>();
        var other = new DispatchHandler(new ResultCallback() {
            public void success(Object value) { results.add(value); }
            public void error(Throwable error) { results.add(error); }
        }, 7);
        var error = new IOException();
        other.onSuccess(5);
        other.onFailure(new OperationCanceled());
        other.onFailure(error);
        // The Integer 5 reaches the callback as 5L. OperationCanceled shows up only as a null
        // entry, while any other failure is passed through as the same exception object.
        assertEquals(Arrays.asList(5L, null, error), results);
    }

    @Test
    public void streamSharingOptions() {
        var options = new MutableOptions();
        // The one-argument constructor fills the options with the capture kind, the target class
        // and a target name made of the class name and a "-" suffix.
        new DispatchHandler(options);
        assertEquals(CaptureKind.STREAM_SHARING, options.values.get(UseCaseSettings.OPTION_CAPTURE_TYPE));
        assertEquals(StreamSharingUseCase.class, options.values.get(TargetSettings.OPTION_TARGET_CLASS));
        assertTrue(options.values.get(TargetSettings.OPTION_TARGET_NAME).toString().startsWith("streamsharing.StreamSharingUseCase-"));
        var foreign = new MutableOptions();
        foreign.insertOption(TargetSettings.OPTION_TARGET_CLASS, String.class);
        // A target class already set to another class makes construction fail instead of
        // overwriting it.
        assertThrows(IllegalArgumentException.class, () -> new DispatchHandler(foreign));
    }

    @Test
    public void flowRunsBlockOnReleasedSafeSink() throws Throwable {
        List<Object> emitted = new ArrayList<>();
        FlowSink[] used = {null};
        // The continuation only satisfies collect's signature; its context is empty and it ignores
        // the result.
        var done = new Continuation<Object>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object result) { }
        };
        var handler = new DispatchHandler((sink, c) -> {
            used[0] = sink;
            sink.emit("a", c);
            throw new IllegalArgumentException();
        });
        // The block's exception reaches the caller of collect, but the "a" emitted before it has
        // already reached the collector.
        assertThrows(IllegalArgumentException.class, () -> handler.collect((value, c) -> emitted.add(value), done));
        assertEquals(List.of("a"), emitted);
        // Once collect has returned, the sink the block received rejects any further emit.
        assertThrows(IllegalStateException.class, () -> used[0].emit("b", done));
    }

    @Test
    public void videoSinkFirstFrameAndDrops() {
        List<Object> outputs = new ArrayList<>();
        var renderer = new FrameRenderer(new VideoEventDispatcher(new Handler(Looper.getMainLooper()), (out, time) -> outputs.add(out)));
        renderer.displaySurface = "surface";
        var handler = new DispatchHandler(renderer, 1);
        handler.onFirstFrameRendered();
        assertTrue(renderer.firstFrameRendered);
        // The first-frame event is posted to the main looper, so the surface reaches the listener
        // only after the looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("surface"), outputs);
        handler.onFrameDropped();
        assertEquals(1, renderer.droppedBufferCount);
    }

    @Test
    public void billingDialogResult() {
        var activity = Robolectric.buildActivity(ProxyBillingActivityV2.class).create().get();
        List<Object> received = new ArrayList<>();
        // The receiver records the response code and the "token" extra so the forwarded result can
        // be checked.
        activity.N = new ResultReceiver(null) {
            protected void onReceiveResult(int code, Bundle extras) {
                received.add(code);
                received.add(extras.getString("token"));
            }
        };
        var data = new Intent().putExtra("RESPONSE_CODE", 1).putExtra("token", "t");
        // Even for RESULT_CANCELED, the RESPONSE_CODE of 1 and the extras are forwarded, the code
        // is logged, and the activity finishes.
        new DispatchHandler(activity, 0).onActivityResult(new ActivityOutcome(Activity.RESULT_CANCELED, data));
        assertEquals(List.of(1, "t"), received);
        assertTrue(ShadowLog.getLogsForTag("ProxyBillingActivityV2").get(0).msg.endsWith("responseCode: 1"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void encodeRunsOperationsOverState() {
        var handler = new DispatchHandler(new BitOperation[] {new BitOperation(0, 8, 2), new BitOperation(8, 8, 1)}, 0);
        // Ten input bytes produce five output bytes, and an empty input is rejected with
        // IllegalArgumentException.
        assertArrayEquals(new byte[] {7, 0, -1, -1, -1}, handler.encode(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}));
        assertThrows(IllegalArgumentException.class, () -> handler.encode(new byte[0]));
    }

    private DownloadTask download(bWL response) throws IOException {
        return download(newTask(0), response);
    }

    /**
     * The listener's methods do nothing, so the tests check only the task's own completed,
     * failCode and file fields.
     */
    private DownloadTask newTask(long startOffset) throws IOException {
        return new DownloadTask(tmp.newFile(), startOffset, new DownloadTask.Listener() {
            public void cl() { }
            public void zPa() { }
        });
    }

    private DownloadTask download(DownloadTask task, bWL response) {
        // IlO gets a null first argument and the response; the task is returned so its fields can
        // be inspected.
        new DispatchHandler(task, 0).IlO(null, response);
        return task;
    }

    @Test
    public void downloadWritesBodyOrFails() throws IOException {
        byte[] body = new byte[20000];
        // A fixed seed keeps the 20000-byte body the same on every run.
        new Random(1).nextBytes(body);
        var done = download(new bWL(200, "OK", new ea(new ByteArrayInputStream(body), body.length)));
        assertTrue(done.completed);
        assertArrayEquals(body, Files.readAllBytes(done.file.toPath()));
        // A length of -1 still writes the whole body, so the copy does not rely on the declared
        // length.
        var unknownLength = download(new bWL(200, "OK", new ea(new ByteArrayInputStream(body), -1)));
        assertTrue(unknownLength.completed);
        assertArrayEquals(body, Files.readAllBytes(unknownLength.file.toPath()));
        // The start offset 1L << 31 is 2147483648, just past the int range, and the download still
        // completes.
        var past2GiB = download(newTask(1L << 31), new bWL(200, "OK", new ea(new ByteArrayInputStream(body), body.length)));
        assertTrue(past2GiB.completed);
        var broken = InputStream.nullInputStream();
        broken.close();
        var closedFile = newTask(0);
        closedFile.randomAccessFile.close();
        // Expected codes, in order: closed body stream 30001, null response 30002, null stream
        // inside the body 30003, a 404 status passed through as 404, and a closed output file
        // 30001.
        DownloadTask[] failed = {download(new bWL(200, "OK", new ea(broken, 5))), download(null),
            download(new bWL(200, "OK", new ea(null, 5))), download(new bWL(404, "Not Found", null)), download(null),
            download(closedFile, new bWL(200, "OK", new ea(new ByteArrayInputStream(body), body.length)))};
        // failed[4] first got 30002 from its null response; this IOException overwrites that with
        // 30000, so the latest failure wins.
        new DispatchHandler(failed[4], 0).IlO(null, new IOException("down"));
        assertArrayEquals(new int[] {30001, 30002, 30003, 404, 30000, 30001}, Arrays.stream(failed).mapToInt(t -> t.failCode).toArray());
        assertFalse(Arrays.stream(failed).anyMatch(t -> t.completed));
    }

    @Test
    public void rtspHeaders() {
        var handler = new DispatchHandler("agent", "s1", 3);
        // The two differently cased names are merged under "Content-Type" with their values
        // trimmed, and the line without a colon is dropped.
        handler.addHeaders(List.of("content-type: text/plain", "CONTENT-TYPE:text/html", "no colon"));
        Map<String, ?> headers = handler.createRequest().headers;
        // The fixed headers built from the constructor come first, in this order, and added
        // headers follow.
        assertEquals(List.of("User-Agent", "CSeq", "Session", "Content-Type"), new ArrayList<>(headers.keySet()));
        assertEquals(List.of("text/plain", "text/html"), headers.get("Content-Type"));
    }

    @Test
    public void jsonMapPutAndSnapshot() {
        var handler = new DispatchHandler(22);
        JsonMap a = new JsonMap(Map.of()), b = new JsonMap(Map.of());
        handler.put("k", a);
        // put returns the previous value, a, and the snapshot holds only the latest value, b.
        assertSame(a, handler.put("k", b));
        assertEquals(Map.of("k", b), handler.createSnapshot().members);
    }

    @Test
    public void emojiEditText() {
        var edit = new CompatEditText(context);
        var handler = new DispatchHandler(edit);
        handler.setEnabled(false);
        edit.setText("hi \uD83D\uDE00");
        // While the handler is disabled, setting text adds no span; enabling it processes the
        // existing text and adds one span for the surrogate pair at index 3.
        assertEquals(0, edit.getText().getSpans(0, 5, Annotation.class).length);
        handler.setEnabled(true);
        assertEquals(1, edit.getText().getSpans(0, 5, Annotation.class).length);
        var wrapped = handler.wrapKeyListener(TextKeyListener.getInstance());
        assertTrue(wrapped instanceof EmojiKeyListener);
        // Wrapping is idempotent, a DigitsKeyListener is returned unwrapped, and null gives null.
        assertSame(wrapped, handler.wrapKeyListener(wrapped));
        var digits = DigitsKeyListener.getInstance("0123");
        assertSame(digits, handler.wrapKeyListener(digits));
        assertNull(handler.wrapKeyListener(null));
    }

    @Test
    public void nextJobIdCountsAndResets() {
        var handler = new DispatchHandler(new WorkDatabase(context), 0);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ids.add(handler.nextJobId(2));
        }
        // With a maximum of 2, the ids count 0, 1, 2 and then wrap back to 0, so the bound is
        // inclusive.
        assertEquals(List.of(0, 1, 2, 0, 1), ids);
    }

    @Test
    public void scribeHandler() {
        var host = new HostMessenger();
        var holder = new TaggedHolder(0, false);
        new MethodPipe(host, "s", StandardCodec.INSTANCE, null).setHandler(new DispatchHandler(holder, 0));
        // With no delegate in the holder, the handler never replies, so the helper's default comes
        // back.
        assertEquals("no reply", call(host, "s", "Scribe.isFeatureAvailable", null));
        var delegate = new ChannelDelegate(null);
        var imm = context.getSystemService(InputMethodManager.class);
        delegate.host = imm;
        delegate.handler = new View(context);
        holder.value = delegate;
        Object available = imm.isStylusHandwritingAvailable();
        // Both availability methods report whatever the InputMethodManager returns at the current
        // level.
        assertEquals(available, call(host, "s", "Scribe.isFeatureAvailable", null));
        assertEquals(available, call(host, "s", "Scribe.isStylusHandwritingAvailable", null));
        assertNull(call(host, "s", "Scribe.startStylusHandwriting", null));
        assertEquals("notImplemented", call(host, "s", "Scribe.other", null));
        setSdk(33);
        // Below level 34 the feature check answers false instead of an error, while the direct
        // query fails; starting handwriting needs level 33.
        assertEquals(false, call(host, "s", "Scribe.isFeatureAvailable", null));
        assertEquals("error: Requires API level 34 or higher.", call(host, "s", "Scribe.isStylusHandwritingAvailable", null));
        setSdk(32);
        assertEquals("error: Requires API level 33 or higher.", call(host, "s", "Scribe.startStylusHandwriting", null));
    }

    @Test
    public void channelWiringAndBackEvent() {
        var host = new HostMessenger();
        var cursor = new DispatchHandler(host, 15);
        // Before target is set, activateSystemCursor still answers true.
        assertEquals(true, call(host, "flutter/mousecursor", "activateSystemCursor", Map.of("device", 1, "kind", "click")));
        var delegate = new ChannelDelegate(null);
        var view = new HostView(context);
        delegate.host = view;
        cursor.target = new MultiDispatcher(delegate, 0);
        call(host, "flutter/mousecursor", "activateSystemCursor", Map.of("device", 1, "kind", "click"));
        // The "click" kind becomes a hand pointer on the view reached through the MultiDispatcher
        // and its delegate.
        assertEquals(PointerIcon.TYPE_HAND, view.getPointerIcon().getType());
        assertEquals("notImplemented", call(host, "flutter/mousecursor", "other", null));
        // Kind 0 with a HostMessenger serves the "flutter/backgesture" channel, whose
        // startBackGesture replies with null.
        new DispatchHandler(host, 0);
        assertNull(call(host, "flutter/backgesture", "startBackGesture", null));
        var map = DispatchHandler.backEventToMap(new BackEvent(10f, 20f, 0.5f, BackEvent.EDGE_RIGHT));
        // EDGE_RIGHT is encoded as 1, and the touch offset becomes a two-element list.
        assertEquals(Map.of("touchOffset", List.of(10f, 20f), "progress", 0.5f, "swipeEdge", 1), map);
        // A NaN coordinate leaves touchOffset null instead of putting NaN in the list.
        assertNull(DispatchHandler.backEventToMap(new BackEvent(Float.NaN, 20f, 0f, 0)).get("touchOffset"));
    }

    @Test
    public void executorBackendRunsTasksOnItsPool() throws Exception {
        // The target is a ThreadPoolExecutor whose tasks run on a thread other than the caller's;
        // it is shut down so its threads end with the test.
        var pool = (ThreadPoolExecutor) new DispatchHandler(new e_2()).target;
        assertNotSame(Thread.currentThread(), pool.submit(Thread::currentThread).get());
        pool.shutdown();
    }

    @Test
    public void cameraDeviceWrapperByApiLevel() {
        // Shadow.newInstanceOf makes the device without running a real constructor.
        var device = (CameraDevice) Shadow.newInstanceOf("android.hardware.camera2.impl.CameraDeviceImpl");
        var handler = new Handler(Looper.getMainLooper());
        // At the level left by restoreSdk the wrapper is DeviceCompatApi28; at 27 it falls back to
        // DeviceCompatBase, which keeps the handler in its params.
        assertTrue(new DispatchHandler(device, handler).target instanceof DeviceCompatApi28);
        setSdk(27);
        var old = (DeviceCompatBase) new DispatchHandler(device, handler).target;
        assertSame(handler, ((HandlerParams) old.params).handler);
    }

    @Test
    public void dialKeys() {
        for (char c : "09#*".toCharArray()) {
            assertTrue(isDialKey(c));
        }
        // '/' and ':' sit just below '0' and just above '9', so these checks pin both ends of the
        // digit range.
        assertFalse(isDialKey('/') || isDialKey(':'));
    }
}
