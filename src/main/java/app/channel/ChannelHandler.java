/*
 * Lets one object act as many unrelated callbacks. Each constructor fixes an int `kind` and stores
 * an untyped `target` that the methods cast back to the type they need. onFailure, onSuccess,
 * collect and toString branch on kind. Every other method assumes one target type, so calling it
 * on a handler built for another kind throws ClassCastException at the cast. Some constructors
 * register a delegate on a Flutter method channel, so incoming calls reach that delegate rather
 * than being invoked here directly.
 */
package app.channel;

import dispatch.ClosableHandle;
import dispatch.ClosedException;

import app.dispatch.MultiDispatcher;

import store.MapHolder;
import store.Marker;

import lang.Unit;

import billing.Translator;

import collectors.ForwardingCollector;

import media.TrackGroup;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.ChannelDelegate;

import com.anythink.core.common.n.b.A_2;
import com.google.android.gms.internal.play_billing.zzco;

import source.ChildPeriod;
import source.MergingPeriod;

import messaging.MethodCall;
import messaging.MethodCallHandler;

import support.Completer;
import support.Completions;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import loading.ChunkLoadable;

import ui.ItemHost;

import playback.Sequenceable;
import playback.TrackCallback;
import playback.TrackGroupArray;

import org.json.JSONObject;

import capture.CaptureSession;
import capture.States;

// Shared implementation of several callbacks; `kind` selects which behaviour applies.
public final class ChannelHandler implements futures.FutureCallback, flows.Flow, futures.AsyncFunction, text.Subtitle, TrackCallback, MethodCallHandler, concurrent.Provider, loader.LoaderCallback, consent.FailureListener, callbacks.ResultListener {
    /**
     * Created lazily by getInstance. It is volatile so that the double-checked lock there hands
     * other threads a fully constructed object.
     */
    public static volatile ChannelHandler instance = null;
    /**
     * Written once by a constructor and never changed. Switching methods send any value they don't
     * list to their default branch.
     */
    public final int kind;
    /**
     * The real type depends on the kind or on the constructor used. Each method casts it on entry,
     * so a mismatched target fails there with ClassCastException.
     */
    public Object target;

    /**
     * Kind 19 gets the int[2] that boundsOf fills with screen coordinates. Kind 22 gets the map
     * that lookup reads. Every other kind passed here gets a thread pool.
     */
    public ChannelHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 19: {
                this.target = new int[2];
                break;
            }
            case 22: {
                this.target = new ConcurrentHashMap(1);
                break;
            }
            default: {
                // The pool keeps 5 core threads and adds threads up to 25 only once the 50-slot
                // queue is full; threads beyond the core end after 20 idle seconds. With 25
                // threads busy and 50 tasks queued, a further submission is rejected by the
                // executor's default policy.
                this.target = new ThreadPoolExecutor(5, 25, 20L, TimeUnit.SECONDS, new LinkedBlockingDeque(50));
            }
        }
    }


    /**
     * Kind 11 keeps the bridge handler's delegate as target. The cast throws if that delegate is
     * of another type.
     */
    public ChannelHandler(bridge.BridgeHandler bridgeHandler) {
        this.kind = 11;
        this.target = (zzco) bridgeHandler.delegate;
    }

    /**
     * The caller chooses both values, so it must supply a target of the type that the methods used
     * for that kind cast to.
     */
    public ChannelHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * From API 28 the session is wrapped by compat.CaptureSessionImpl. Older releases get a
     * SessionHandle whose dispatcher is built from the given Handler.
     */
    public ChannelHandler(CameraCaptureSession cameraCaptureSession, Handler handler) {
        this.kind = 28;
        if (Build.VERSION.SDK_INT >= 28) {
            this.target = new compat.CaptureSessionImpl(cameraCaptureSession, null);
        } else {
            this.target = new support.SessionHandle(cameraCaptureSession, new MultiDispatcher(handler, 28));
        }
    }

    /**
     * The unlocked check skips synchronization once the instance exists. The second check, inside
     * the lock, stops two threads that both saw null from each creating one. The singleton has
     * kind 0, so the constructor's default branch gives it a thread pool.
     */
    public static ChannelHandler getInstance() {
        if (instance == null) {
            synchronized (ChannelHandler.class) {
                if (instance == null) {
                    instance = new ChannelHandler(0);
                }
            }
        }
        return instance;
    }

    /**
     * A ChannelDelegate wrapping this handler answers calls on the flutter/keyboard channel, which
     * are decoded with the standard method codec.
     */
    public ChannelHandler(messaging.BinaryMessenger messenger) {
        this.kind = 16;
        ChannelDelegate keyboardHandler = new ChannelDelegate(this);
        new messaging.MethodChannel(messenger, "flutter/keyboard", messaging.StandardMethodCodec.INSTANCE, null).setMethodCallHandler(keyboardHandler);
    }

    /**
     * A kind-18 BridgeHandler wrapping this handler answers calls on the flutter/spellcheck
     * channel.
     */
    public ChannelHandler(engine.EngineMessenger messenger) {
        this.kind = 18;
        bridge.BridgeHandler spellCheckHandler = new bridge.BridgeHandler(this, 18);
        new messaging.MethodChannel(messenger, "flutter/spellcheck", messaging.StandardMethodCodec.INSTANCE, null).setMethodCallHandler(spellCheckHandler);
    }

    /**
     * Kind 6 wraps the given host in an ItemAdapter.
     */
    public ChannelHandler(ItemHost host) {
        this.kind = 6;
        this.target = new adapters.ItemAdapter(host);
    }

    @Override
    public Object collect(flows.FlowCollector collector, coroutines.Continuation continuation) {
        // Both branches wrap the downstream collector in a ForwardingCollector (mode 0 for kind 4,
        // mode 1 otherwise) and collect from the target flow.
        switch (this.kind) {
            case 4:
                ForwardingCollector forwarding = new ForwardingCollector(collector, 0);
                Object collected = ((streams.SourceFlow) this.target).collect(forwarding, continuation);
                // The suspension marker is passed back unchanged so that the caller suspends as
                // well. Any other return means collection has finished, and it is reported as
                // Unit.
                if (collected != intrinsics.Suspension.COROUTINE_SUSPENDED) {
                    return Unit.INSTANCE;
                }
                return collected;
            default:
                Object forwarded = ((flows.Flow) this.target).collect(new ForwardingCollector(collector, 1), continuation);
                if (forwarded != intrinsics.Suspension.COROUTINE_SUSPENDED) {
                    return Unit.INSTANCE;
                }
                return forwarded;
        }
    }

    @Override
    public void onTrackStateChanged(Sequenceable sequenceable) {
        // The cast only checks the child's type. The value itself is not used.
        ChildPeriod childPeriod = (ChildPeriod) sequenceable;
        MergingPeriod mergingPeriod = (MergingPeriod) this.target;
        // Whichever child changed, the merging period's own callback is asked to continue loading,
        // and it is given the merging period rather than the child.
        mergingPeriod.callback.onContinueLoadingRequested(mergingPeriod);
    }

    @Override
    public concurrent.PendingResult apply(Object obj) {
        // The mapper runs synchronously on the calling thread. If it throws, the exception leaves
        // apply directly instead of becoming a failed future.
        return futures.Futures.immediateFuture(((functions.Mapper) this.target).apply(obj));
    }

    @Override
    public int nextEventIndex(long timeUs) {
        // Models a single event at time 0. A negative time gives index 0 as the next event, and
        // any time from 0 on gives -1: -5 gives 0, and 0 or 100 give -1.
        return timeUs < 0 ? 0 : -1;
    }

    public JSONObject boundsOf(View view) {
        // A null view yields an all-zero rect instead of throwing.
        if (view == null) {
            return geometry.JsonRects.of(0, 0, 0, 0);
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // The kind-19 array is reused for every call. For example, a view at (10, 40) sized 100 by
        // 50 gives JsonRects.of(10, 40, 100, 50).
        int[] location = (int[]) this.target;
        view.getLocationOnScreen(location);
        return geometry.JsonRects.of(location[0], location[1], width, height);
    }

    @Override
    public long eventTime(int index) {
        // Only index 0 exists, so any other index is rejected by the check. That single event's
        // time is 0.
        checks.Assertions.checkArgument(index == 0);
        return 0L;
    }

    public MapHolder createMapHolder() {
        // The holder is built from a snapshot taken from the map source now, and is paired with a
        // fresh Marker.
        store.MapSource mapSource = (store.MapSource) this.target;
        Map snapshot = mapSource.snapshot();
        Marker marker = new Marker();
        MapHolder holder = new MapHolder(snapshot);
        holder.marker = marker;
        return holder;
    }

    @Override
    public Object get() {
        // A null package name is never returned. It becomes a NullPointerException carrying the
        // provider message.
        String packageName = ((Context) ((app.ContextHolder) this.target).context).getPackageName();
        if (packageName == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
    }

    @Override
    public void onConsentInfoUpdateFailure(consent.ConsentError error) {
        // The numeric code is sent as a decimal string, so code 3 becomes "3". The error message
        // is passed along with no details.
        String code = Integer.toString(error.code);
        ((views.MethodResult) this.target).error(code, error.message, null);
    }

    public Object lookup(descriptors.Descriptor descriptor) {
        naming.NameKey key = naming.NameKeys.DEFAULT;
        nullness.Checks.checkNotNull(descriptor, "descriptor");
        // This is a two-level lookup. The descriptor picks an inner map and NameKeys.DEFAULT picks
        // the value from it. A descriptor with no inner map yields null, and a null descriptor is
        // stopped by checkNotNull before ConcurrentHashMap, which rejects null keys, is reached.
        Map map = (Map) ((ConcurrentHashMap) this.target).get(descriptor);
        return map != null ? map.get(key) : null;
    }

    @Override
    public void onLoadCompleted(loader.Loadable loadable, long elapsedMs, long durationMs) {
        ChunkLoadable chunkLoadable = (ChunkLoadable) loadable;
    }

    /**
     * If delegate.handler is null, the call returns without sending any reply through result, so the
     * caller never gets success, error or notImplemented.
     */
    @Override
    public void onMethodCall(MethodCall call, messaging.Result result) {
        ChannelDelegate delegate = (ChannelDelegate) this.target;
        if (((io.flutter.plugin.platform.PlatformViewsHandler) delegate.handler) == null) {
            return;
        }
        String method = call.method;
        // A call without a method name throws NullPointerException here, before any handler is
        // reached.
        method.getClass();
        Object arguments = call.arguments;
        // The mode starts at 1. Only a non-hybrid create with hybridFallback true raises it to 2,
        // and the hybrid branch passes 3 directly.
        int displayMode = 1;
        // Each known method forwards to the platform views handler and replies once: success when
        // the handler returns, or error code "error" with the stack trace when an
        // IllegalStateException is thrown. Casts of ill-typed arguments made before a try throw
        // ClassCastException, and no reply is sent for them. Unknown names get notImplemented.
        switch (method) {
            case "resize":
                Map resizeArgs = (Map) arguments;
                views.ResizeRequest resizeRequest = new views.ResizeRequest((Integer) resizeArgs.get("id"), (Double) resizeArgs.get("width"), (Double) resizeArgs.get("height"));
                // Resize hands the handler a ResultForwarder wrapping result instead of replying
                // success here. Only an IllegalStateException thrown synchronously is answered in
                // this method.
                try {
                    ((io.flutter.plugin.platform.PlatformViewsHandler) delegate.handler).resize(resizeRequest, new results.ResultForwarder((views.MethodResult) result, 5));
                    return;
                } catch (IllegalStateException e) {
                    String stackTraceString = Log.getStackTraceString(e);
                    ((views.MethodResult) result).error("error", stackTraceString, null);
                    return;
                }
            case "clearFocus":
                int viewId = ((Integer) arguments).intValue();
                try {
                    ((io.flutter.plugin.platform.PlatformViewsHandler) delegate.handler).clearFocus(viewId);
                    ((views.MethodResult) result).success(null);
                    return;
                } catch (IllegalStateException e) {
                    String stackTraceString = Log.getStackTraceString(e);
                    ((views.MethodResult) result).error("error", stackTraceString, null);
                    return;
                }
            case "setDirection":
                Map directionArgs = (Map) arguments;
                int directionViewId = ((Integer) directionArgs.get("id")).intValue();
                int direction = ((Integer) directionArgs.get("direction")).intValue();
                try {
                    ((io.flutter.plugin.platform.PlatformViewsHandler) delegate.handler).setDirection(directionViewId, direction);
                    ((views.MethodResult) result).success(null);
                    return;
                } catch (IllegalStateException e) {
                    String stackTraceString = Log.getStackTraceString(e);
                    ((views.MethodResult) result).error("error", stackTraceString, null);
                    return;
                }
            case "synchronizeToNativeViewHierarchy":
                boolean synchronize = ((Boolean) arguments).booleanValue();
                // The controller's flag is assigned directly rather than through a handler method.
                try {
                    ((io.flutter.plugin.platform.PlatformViewsHandler) delegate.handler).controller.synchronizeToNativeViewHierarchy = synchronize;
                    ((views.MethodResult) result).success(null);
                    return;
                } catch (IllegalStateException e) {
                    String stackTraceString = Log.getStackTraceString(e);
                    ((views.MethodResult) result).error("error", stackTraceString, null);
                    return;
                }
            case "offset":
                Map offsetArgs = (Map) arguments;
                try {
                    ((io.flutter.plugin.platform.PlatformViewsHandler) delegate.handler).offset((Integer) offsetArgs.get("id"), (Double) offsetArgs.get("top"), (Double) offsetArgs.get("left"));
                    ((views.MethodResult) result).success(null);
                    return;
                } catch (IllegalStateException e) {
                    String stackTraceString = Log.getStackTraceString(e);
                    ((views.MethodResult) result).error("error", stackTraceString, null);
                    return;
                }
            case "dispose":
                // Only the "id" entry of the argument map is read.
                int disposeId = ((Integer) ((Map) arguments).get("id")).intValue();
                try {
                    ((io.flutter.plugin.platform.PlatformViewsHandler) delegate.handler).dispose(disposeId);
                    ((views.MethodResult) result).success(null);
                    return;
                } catch (IllegalStateException e) {
                    String stackTraceString = Log.getStackTraceString(e);
                    ((views.MethodResult) result).error("error", stackTraceString, null);
                    return;
                }
            case "touch":
                List list = (List) arguments;
                // The arguments form a positional list of sixteen entries. Entries 9 and 10 are
                // Doubles narrowed to float, and entry 15 is any Number read as a long. A shorter
                // list throws IndexOutOfBoundsException before the try.
                views.TouchEvent touchEvent = new views.TouchEvent((Integer) list.get(0), (Number) list.get(1), (Number) list.get(2), (Integer) list.get(3), (Integer) list.get(4), list.get(5), list.get(6), (Integer) list.get(7), (Integer) list.get(8), (float) ((Double) list.get(9)).doubleValue(), (float) ((Double) list.get(10)).doubleValue(), (Integer) list.get(11), (Integer) list.get(12), (Integer) list.get(13), (Integer) list.get(14), ((Number) list.get(15)).longValue());
                try {
                    ((io.flutter.plugin.platform.PlatformViewsHandler) delegate.handler).onTouch(touchEvent);
                    ((views.MethodResult) result).success(null);
                    return;
                } catch (IllegalStateException e) {
                    String stackTraceString = Log.getStackTraceString(e);
                    ((views.MethodResult) result).error("error", stackTraceString, null);
                    return;
                }
            case "create":
                Map createArgs = (Map) arguments;
                // An absent "hybrid" key means false. A present key must map to a Boolean.
                boolean hybrid = createArgs.containsKey("hybrid") && ((Boolean) createArgs.get("hybrid")).booleanValue();
                // Without "params" the buffer stays null. ByteBuffer.wrap shares the given byte
                // array instead of copying it.
                ByteBuffer params = createArgs.containsKey("params") ? ByteBuffer.wrap((byte[]) createArgs.get("params")) : null;
                try {
                    if (hybrid) {
                        // The hybrid request has zero position and size and display mode 3.
                        // checkIdUnused runs before createView, and the reply carries null rather
                        // than an id.
                        views.CreationRequest request = new views.CreationRequest((Integer) createArgs.get("id"), (String) createArgs.get("viewType"), 0.0d, 0.0d, 0.0d, 0.0d, (Integer) createArgs.get("direction"), 3, params);
                        io.flutter.plugin.platform.PlatformViewsHandler platformViews = (io.flutter.plugin.platform.PlatformViewsHandler) delegate.handler;
                        io.flutter.plugin.platform.PlatformViewsController platformController = platformViews.controller;
                        platformController.getClass();
                        io.flutter.plugin.platform.PlatformViewsController.ensureValidAndroidVersion(19);
                        io.flutter.plugin.platform.PlatformViewsController.checkIdUnused(platformController, request);
                        platformController.createView(request, false);
                        io.flutter.plugin.platform.PlatformViewsController.ensureValidAndroidVersion(19);
                        ((views.MethodResult) result).success(null);
                        return;
                    } else {
                        if (createArgs.containsKey("hybridFallback") && ((Boolean) createArgs.get("hybridFallback")).booleanValue()) {
                            displayMode = 2;
                        }
                        // Top and left default to 0.0 when absent. Width, height, id, viewType and
                        // direction are read as they are.
                        views.CreationRequest request = new views.CreationRequest((Integer) createArgs.get("id"), (String) createArgs.get("viewType"), createArgs.containsKey("top") ? ((Double) createArgs.get("top")).doubleValue() : 0.0d, createArgs.containsKey("left") ? ((Double) createArgs.get("left")).doubleValue() : 0.0d, (Double) createArgs.get("width"), (Double) createArgs.get("height"), (Integer) createArgs.get("direction"), displayMode, params);
                        long created = ((io.flutter.plugin.platform.PlatformViewsHandler) delegate.handler).create(request);
                        // A result of -2 means the view fell back to hybrid. That is answered with
                        // null only when the fallback was requested (mode 2); otherwise an
                        // AssertionError is thrown, which the catch below does not handle. Any
                        // other value, such as 7, is returned as Long 7.
                        if (created == -2) {
                            if (displayMode == 2) {
                                ((views.MethodResult) result).success(null);
                                return;
                            }
                            throw new AssertionError("Platform view attempted to fall back to hybrid mode when not requested.");
                        }
                        ((views.MethodResult) result).success(Long.valueOf(created));
                        return;
                    }
                } catch (IllegalStateException e) {
                    String stackTraceString = Log.getStackTraceString(e);
                    ((views.MethodResult) result).error("error", stackTraceString, null);
                    return;
                }
            default:
                ((views.MethodResult) result).notImplemented();
                return;
        }
    }

    @Override
    public List cuesAt(long timeUs) {
        // Before time 0 there are no cues; from 0 on the whole held list is returned. So -1 gives
        // an empty list, and 0 or 5000 give the target list.
        return timeUs >= 0 ? (List) this.target : Collections.emptyList();
    }

    @Override
    public void onLoadCanceled(loader.Loadable loadable, long elapsedMs, long durationMs, boolean released) {
        ChunkLoadable chunkLoadable = (ChunkLoadable) loadable;
    }

    @Override
    public int number() {
        return 1;
    }

    @Override
    public void onFailure(Throwable th) {
        try {
            // Kind 2 closes the held handle and ignores the throwable. Kind 12 reports the failure
            // as encoder error 0. Kind 20 completes normally on ClosedException and fails the
            // completer with any other throwable. Every other kind treats the target as a
            // CaptureSession.
            switch (this.kind) {
                case 2:
                    ((ClosableHandle) this.target).close();
                    return;
                case 12:
                    ((encoder.Encoder) this.target).notifyError(0, "Unable to acquire InputBuffer.", th);
                    return;
                case 20:
                    if (th instanceof ClosedException) {
                        Completions.complete(null, (Completer) this.target);
                        return;
                    } else {
                        Completions.fail((Completer) this.target, th);
                        return;
                    }
                default:
                    CaptureSession captureSession = (CaptureSession) this.target;
                    // Holding the session lock keeps the state read and the close consistent with
                    // other users of that lock. The opener is stopped on every failure that
                    // reaches this branch.
                    synchronized (captureSession.lock) {
                        captureSession.opener.stop();
                        int stateOrdinal = States.ordinalOf(captureSession.state);
                        // The session is closed only in state ordinals 3, 5 or 6, and only for a
                        // failure other than a cancellation. A cancelled open leaves the session
                        // as it is.
                        if ((stateOrdinal == 3 || stateOrdinal == 5 || stateOrdinal == 6) && !(th instanceof CancellationException)) {
                            logging.Logger.warn("CaptureSession", "Opening session with fail ".concat(States.nameOf(captureSession.state)), th);
                            captureSession.closeSession();
                        }
                    }
                    return;
            }
        } catch (Throwable thrown) {
            // Checked or unchecked, any throwable from the branches is rethrown unchanged. The
            // outer throw is only there for Java's flow rules, since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 14:
                // Only kind 14 has its own text, built from a StringBuilder seeded with "<", the
                // held String and '>'. Other kinds use Object's default form.
                return com.anythink.basead.ui.d_2.p(new StringBuilder("<"), (String) this.target, '>');
            default:
                return super.toString();
        }
    }

    @Override
    public retry.LoadErrorAction onLoadError(loader.Loadable loadable, long elapsedMs, long durationMs, IOException error, int errorCount) {
        ChunkLoadable chunkLoadable = (ChunkLoadable) loadable;
        if (!((loading.LoadingSource) this.target).released) {
            support.SessionHandle handle = ((loading.LoadingSource) this.target).handle;
        }
        // Every load error ends with DONT_RETRY, whatever errorCount is.
        return loader.Loader.DONT_RETRY;
    }

    public void onPurchasesUpdated(purchases.ChannelMessage channelMessage, List list) {
        // The billing result and purchase list are converted first. The purchases field must end
        // up non-null.
        pigeon.ResultMessage converted = Translator.toResult(channelMessage);
        List purchaseList = Translator.toPurchases(list);
        pigeon.PurchasesUpdate update = new pigeon.PurchasesUpdate();
        update.result = converted;
        // The check throws before any message is built or sent.
        if (purchaseList == null) {
            throw new IllegalStateException("Nonnull field \"purchases\" is null.");
        }
        update.purchases = purchaseList;
        replies.ReplyCallback reply = new replies.ReplyCallback();
        bridge.BridgeHandler bridgeHandler = (bridge.BridgeHandler) this.target;
        bridgeHandler.getClass();
        pigeon.MessageCodec codec = pigeon.MessageCodec.INSTANCE;
        messaging.BinaryMessenger messenger = (messaging.BinaryMessenger) bridgeHandler.delegate;
        // The update travels alone in a one-element list on the pigeon onPurchasesUpdated channel,
        // with the bridge handler's delegate as the messenger. The reply is routed to a fresh
        // ReplyCallback through a wrapper.
        new channels.BasicChannel(messenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.onPurchasesUpdated", codec, null).send(new ArrayList<>(Collections.singletonList(update)), new A_2(reply, 26));
    }

    @Override
    public void onSuccess(Object obj) {
        // Kinds 2 and default ignore the Void value, and kind 20 completes its completer with
        // null. Kind 12 receives an input buffer and submits it.
        switch (this.kind) {
            case 2:
                Void closedResult = (Void) obj;
                return;
            case 12:
                encoder.InputBuffer inputBuffer = (encoder.InputBuffer) obj;
                encoder.Encoder owner = (encoder.Encoder) this.target;
                owner.clock.getClass();
                long now = timing.Clock.now();
                // A buffer that is already closed throws IllegalStateException. The clock time
                // must be non-negative before it becomes the buffer's timestamp.
                if (!inputBuffer.closed.get()) {
                    preconditions.StateChecks.checkState(now >= 0);
                    inputBuffer.timestamp = now;
                    // The closed flag is checked again after stamping, so a buffer closed in
                    // between is also rejected before it is flagged and committed.
                    if (!inputBuffer.closed.get()) {
                        inputBuffer.flagged = true;
                        inputBuffer.commit();
                        // A new kind-12 BridgeHandler wrapping this one is registered on the
                        // buffer's future and runs on the encoder's executor.
                        futures.Futures.addCallback(futures.Futures.nonCancelling(inputBuffer.future), new bridge.BridgeHandler(this, 12), owner.executor);
                        return;
                    }
                    throw new IllegalStateException("The buffer is submitted or canceled.");
                }
                throw new IllegalStateException("The buffer is submitted or canceled.");
            case 20:
                Void completion = (Void) obj;
                Completions.complete(null, (Completer) this.target);
                return;
            default:
                Void ignored = (Void) obj;
                return;
        }
    }

    public void onChildPrepared() {
        MergingPeriod mergingPeriod = (MergingPeriod) this.target;
        // Each child calls this once it is prepared. Only the call that brings the count to zero
        // or below goes on to merge the tracks.
        int remaining = mergingPeriod.pendingCount - 1;
        mergingPeriod.pendingCount = remaining;
        if (remaining > 0) {
            return;
        }
        ChildPeriod[] children = mergingPeriod.children;
        // The first pass only sizes the array. For example, children holding 2 and 3 groups give 5
        // slots.
        int total = 0;
        for (ChildPeriod child : children) {
            child.ensureReady();
            total += child.trackGroups.length;
        }
        // The second pass copies in child order, so in that example the first child's groups land
        // at 0 to 1 and the second's at 2 to 4.
        TrackGroup[] groups = new TrackGroup[total];
        int index = 0;
        for (ChildPeriod child : mergingPeriod.children) {
            child.ensureReady();
            int count = child.trackGroups.length;
            for (int i = 0; i < count; i++) {
                child.ensureReady();
                groups[index] = child.trackGroups.get(i);
                index++;
            }
        }
        // The merged array is stored before onPrepared fires, so the callback can read the
        // period's track groups.
        mergingPeriod.trackGroups = new TrackGroupArray(groups);
        mergingPeriod.callback.onPrepared(mergingPeriod);
    }

    // Rethrows any throwable unchanged, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
