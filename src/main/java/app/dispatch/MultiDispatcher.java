/*
 * Routes many unrelated callbacks through one object whose kind, fixed at construction, decides
 * which behaviour a call runs and what type target must hold. Constructors build the target a kind
 * needs, such as audio attributes, a token list, a system channel, a quirk holder, an XML parser
 * factory or a state holder, and later calls cast target back to that type. Image encoding enters
 * at encodeImage, which picks the YUV-to-JPEG path or the JPEG copy path and closes the source
 * image in a finally block. DASH manifest loads report back through onLoadCompleted, onLoadError
 * and onLoadCanceled, which act on the DashMediaSource in target. The async callbacks onSuccess
 * and onFailure switch on kind to complete a completer or deferred, or to tear down subscriptions.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;
import android.util.SparseArray;
import android.view.PointerIcon;
import android.widget.TextView;

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import androidx.recyclerview.widget.ChannelDelegate;

import app.callbacks.Callback;
import app.capture.ImageRequest;
import app.channel.BinaryMessageHandler;
import app.channel.JsonMessageCodec;
import app.channel.JsonMethodCodec;
import app.channel.MethodCall;
import app.channel.MethodCallHandler;
import app.channel.MethodResult;
import app.channels.BasicChannel;
import app.channels.Token;
import app.completer.Completer;
import app.config.Config;
import app.config.Registry;
import app.consent.ConsentFormError;
import app.consent.ConsentFormListener;
import app.context.AppContext;
import app.dash.DashMediaSource;
import app.dash.IsoParser;
import app.datasource.DataException;
import app.datasource.DataSource;
import app.datasource.DataSpec;
import app.datasource.InputStreamSource;
import app.datasource.InvalidResponseException;
import app.defaults.Defaults;
import app.deferred.Completion;
import app.deferred.Deferred;
import app.dispatch2.DispatchHandler;
import app.disposable.Disposable;
import app.drm.Outcome;
import app.drm.Result;
import app.encoding.EncodeException;
import app.errors.ManifestError;
import app.events.Listener;
import app.exceptions.NoWhenBranchException;
import app.exif.ExifInfo;
import app.exifreader.ExifReader;
import app.flow.StateHolder;
import app.flutterview.HostView;
import app.futures.ResultCallback;
import app.image.EncodedImage;
import app.image.StringIntMap;
import app.jpeg.JpegEncoder;
import app.lang.Intrinsics;
import app.loader.ErrorActions;
import loader.LoaderCallback;
import loader.Loadable;
import app.loader.ParsingLoadable;
import app.loader.Provider;
import app.loader.UnexpectedLoaderException;
import app.loadevents.LoadEventInfo;
import app.localization.LocalizationHandler;
import app.manifest.Manifest;
import app.markers.Markers;
import app.media.AudioApi29;
import app.media.AudioApi32;
import app.media.AudioConfig;
import app.media.ParserException;
import app.media.Request;
import app.menu.ActiveViewHolder;
import app.menu.ItemStateListener;
import app.menu.ViewHolder;
import app.messenger.BinaryMessenger;
import app.messenger.BinaryReply;
import app.quirks.QuirkHolder;
import app.reflect.MethodInvocationException;
import app.registry.SubscriptionSet;
import app.result.ResultWrapper;
import app.retry.RetryAction;
import app.service.BackgroundService;
import app.sources.Source;
import app.state.Done;
import app.state.Idle;
import app.state.Pending;
import app.state.State;
import app.state.Stopped;
import app.streaming.ManifestParser;
import app.streaming.StreamingManifest;
import app.subscription.Subscription;
import app.symbol.Symbol;
import app.text.TextViewHelper;
import app.textprocessing.TextProcessor;
import app.timeparse.XsDateParser;
import app.timing.UtcTiming;
import app.touch.TouchHelper;
import app.transport.TransportFactory;
import app.util.Log;
import app.util.Util;
import app.view.ViewHost;
import app.wrappers.Wrapper;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One object implements many callback interfaces; kind picks which behaviour runs and what type
 * target must hold, so a mismatched kind and target fails with a ClassCastException on first use.
 */
public final class MultiDispatcher implements ResultCallback, MethodCallHandler, BinaryMessageHandler, Provider, Listener, ItemStateListener, LoaderCallback, ConsentFormListener, Callback {
   // Selects which of the behaviours below this instance provides
   public final int kind;
   // Object the selected behaviour works on
   public Object target;

   /**
    * Generic form: the caller must pair kind with a target of the type that kind's methods cast
    * to, since nothing here checks the pairing.
    */
   public MultiDispatcher(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Kind 6: builds an AudioAttributes value from the config's content type, with flags 0 and
    * usage 1, and stores the built attributes as target.
    */
   public MultiDispatcher(AudioConfig config) {
      this.kind = 6;
      AudioAttributes.Builder builder = (new AudioAttributes.Builder()).setContentType(config.contentType).setFlags(0).setUsage(1);
      // SDK_INT is read once so both checks see the same value; on API 32 and later both
      // adjustments run, on API 29 to 31 only the first, and below 29 neither.
      int sdkInt = Util.SDK_INT;
      if (sdkInt >= 29) {
         AudioApi29.apply(builder, 1);
      }

      if (sdkInt >= 32) {
         AudioApi32.apply(builder, 0);
      }

      this.target = builder.build();
   }

   /**
    * Kind 4: the view is wrapped in a TextViewHelper, which becomes the target.
    */
   public MultiDispatcher(TextView view) {
      this.kind = 4;
      this.target = new TextViewHelper(view);
   }

   /**
    * Kind 25: parses a comma-separated spec into Token objects. The list is assigned to target
    * before any parsing, so a null, empty or failing spec still leaves an empty list in place.
    */
   public MultiDispatcher(String spec) {
      this.kind = 25;
      ArrayList<Token> list = new ArrayList<>();
      this.target = list;
      if (!TextUtils.isEmpty(spec)) {
         try {
            // Example: "a,,b ,c" splits into "a", "", "b " and "c"; the empty part is skipped and
            // the rest are trimmed, giving tokens a, b and c.
            if (spec.contains(",")) {
               for (String part : spec.split(",")) {
                  if (!TextUtils.isEmpty(part)) {
                     list.add(new Token(part.trim()));
                  }
               }
            } else if (!TextUtils.isEmpty(spec)) {
               list.add(new Token(spec.trim()));
            }
         } catch (Throwable ignored) {
         }
      }
   }

   /**
    * Kind 15: opens a channel on the messenger named "flutter/system" that uses the JSON message
    * codec, with null as its last argument.
    */
   public MultiDispatcher(BinaryMessenger messenger) {
      this.kind = 15;
      this.target = new BasicChannel(messenger, "flutter/system", JsonMessageCodec.INSTANCE, null);
   }

   /**
    * Kind 1: holds a QuirkHolder built from the app context; convertToFormat later reads its quirk
    * field.
    */
   public MultiDispatcher(AppContext appContext) {
      this.kind = 1;
      this.target = new QuirkHolder(appContext);
   }

   /**
    * Creates the target a kind needs when no outside object is supplied; kinds not listed get a
    * StateHolder starting at Idle, which getState and safeUpdate rely on.
    */
   public MultiDispatcher(int kind) {
      this.kind = kind;
      switch (kind) {
         case 11:
            this.target = new Object();
            return;
         case 12:
            this.target = new SparseArray<>();
            return;
         // Kind 16 leaves target null until a caller assigns the public field.
         case 16:
            return;
         case 22:
            // Kind 22: parseManifest asks this factory for a new pull parser on every call; a
            // factory failure is rethrown unchecked, so construction never yields a kind 22
            // instance without a factory.
            try {
               this.target = XmlPullParserFactory.newInstance();
               return;
            } catch (XmlPullParserException e) {
               throw new RuntimeException("Couldn't create XmlPullParserFactory instance", e);
            }
         case 23:
            // Kind 23 stores a TimeWindow of Defaults.DEFAULT_TIMEOUT measured in minutes.
            this.target = new io.flutter.view.TimeWindow(Defaults.DEFAULT_TIMEOUT, TimeUnit.MINUTES);
            return;
         case 26:
            // Kind 26 keeps an insertion-ordered set.
            this.target = new LinkedHashSet<>();
            return;
         default:
            this.target = new StateHolder(Idle.INSTANCE);
            return;
      }
   }

   /**
    * Kind 20: the target is whatever Registry builds from the config.
    */
   public MultiDispatcher(Config config) {
      this.kind = 20;
      this.target = Registry.fromConfig(config);
   }

   public static Result createResult(Source source) {
      new Wrapper(14);
      source.getClass();
      new HashMap<>();
      throw null;
   }

   /**
    * Compresses a YUV image to JPEG and rebuilds the image record for the cropped output: the
    * encoder applies crop, quality and rotation, Exif is read back from the produced bytes, and
    * size, crop rectangle and transform are rewritten relative to the crop. Both failures are
    * wrapped in EncodeFailure with the cause kept.
    */
   public static EncodedImage encodeYuvToJpeg(ImageRequest request) throws EncodeFailure {
      EncodedImage data = request.data;
      ImageProxy image = (ImageProxy) data.image;
      Rect cropRect = data.cropRect;

      byte[] bytes;
      try {
         bytes = JpegEncoder.encode(image, cropRect, request.quality, data.rotationDegrees);
      } catch (EncodeException e) {
         throw new EncodeFailure("Failed to encode the image to JPEG.", e);
      }

      ExifInfo exif;
      try {
         ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
         exif = new ExifInfo(new ExifReader(stream));
      } catch (IOException e) {
         throw new EncodeFailure("Failed to extract Exif from YUV-generated JPEG", e);
      }

      // The output covers only the crop area, so the new rectangle starts at the origin; e.g. a
      // crop of (100,50)-(740,530) gives size 640x480 and rect (0,0)-(640,480).
      Size size = new Size(cropRect.width(), cropRect.height());
      Rect rect = new Rect(0, 0, cropRect.width(), cropRect.height());
      Matrix transform = data.transform;
      // The transform is copied before editing so the request's matrix is left untouched;
      // post-translating by (-left, -top) maps source coordinates into the cropped image, e.g.
      // (100,50) becomes (0,0).
      Matrix matrix = new Matrix(transform);
      matrix.postTranslate((float) (-cropRect.left), (float) (-cropRect.top));
      // Rotation degrees and metadata pass through unchanged, while the format becomes JPEG.
      return new EncodedImage(bytes, exif, ImageFormat.JPEG, size, rect, data.rotationDegrees, matrix, data.metadata);
   }

   /**
    * Deactivates the overlay of an active item, then forwards the change to the helper's own
    * listener when one is set.
    */
   @Override
   public void onItemStateChanged(ViewHolder item, boolean active) {
      if (item instanceof ActiveViewHolder) {
         ((ActiveViewHolder) item).handle.getOverlay().setActive(false);
      }

      ItemStateListener listener = ((TouchHelper) this.target).listener;
      if (listener != null) {
         listener.onItemStateChanged(item, active);
      }
   }

   /**
    * The helper's currently selected item can never be dismissed; any other item is decided by the
    * helper's listener, and without a listener the answer is false.
    */
   @Override
   public boolean canDismiss(ViewHolder item) {
      TouchHelper helper = (TouchHelper) this.target;
      ViewHolder selected = helper.selected;
      if (item == selected) {
         return false;
      }

      ((ActiveViewHolder) item).owner.getClass();
      ItemStateListener listener = helper.listener;
      return listener != null ? listener.canDismiss(item) : false;
   }

   /**
    * Calls the reflected Method in target with the context as receiver and (uri, 0, value, 1) as
    * arguments, unboxing its result as an int; any failure, including a null or non-Integer
    * result, surfaces as MethodInvocationException.
    */
   public int invokeWithUri(Context context, Uri uri, int value) throws MethodInvocationException {
      try {
         return (Integer) ((Method) this.target).invoke(context, uri, 0, value, 1);
      } catch (Exception e) {
         throw new MethodInvocationException(e);
      }
   }

   /**
    * Sets the host view's pointer icon from a cursor name, building the shared name table the
    * first time it is needed.
    */
   public void setPointerIconByName(String name) {
      ChannelDelegate delegate = (ChannelDelegate) this.target;
      ViewHost iconHost = (ViewHost) delegate.host;
      StringIntMap icons = ChannelDelegate.systemCursors;
      // TYPE_DEFAULT is held in one variable so the "basic" entry and the lookup fallback use the
      // same value.
      Integer basic = PointerIcon.TYPE_DEFAULT;
      // The name-to-icon map is built once, on first use, and shared through a static field.
      if (icons == null) {
         // Several names share one icon type, e.g. "forbidden" and "noDrop", or "allScroll" and
         // "move", so the table is not reversible.
         StringIntMap map = new StringIntMap(0);
         map.put("alias", PointerIcon.TYPE_ALIAS);
         map.put("allScroll", PointerIcon.TYPE_ALL_SCROLL);
         map.put("basic", basic);
         map.put("cell", PointerIcon.TYPE_CELL);
         map.put("click", PointerIcon.TYPE_HAND);
         map.put("contextMenu", PointerIcon.TYPE_CONTEXT_MENU);
         map.put("copy", PointerIcon.TYPE_COPY);
         map.put("forbidden", PointerIcon.TYPE_NO_DROP);
         map.put("grab", PointerIcon.TYPE_GRAB);
         map.put("grabbing", PointerIcon.TYPE_GRABBING);
         map.put("help", PointerIcon.TYPE_HELP);
         map.put("move", PointerIcon.TYPE_ALL_SCROLL);
         map.put("none", PointerIcon.TYPE_NULL);
         map.put("noDrop", PointerIcon.TYPE_NO_DROP);
         map.put("precise", PointerIcon.TYPE_CROSSHAIR);
         map.put("text", PointerIcon.TYPE_TEXT);
         map.put("resizeColumn", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
         map.put("resizeDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
         map.put("resizeDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
         map.put("resizeDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
         map.put("resizeLeft", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
         map.put("resizeLeftRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
         map.put("resizeRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
         map.put("resizeRow", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
         map.put("resizeUp", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
         map.put("resizeUpDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
         map.put("resizeUpLeft", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
         map.put("resizeUpRight", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
         map.put("resizeUpLeftDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
         map.put("resizeUpRightDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
         map.put("verticalText", PointerIcon.TYPE_VERTICAL_TEXT);
         map.put("wait", PointerIcon.TYPE_WAIT);
         map.put("zoomIn", PointerIcon.TYPE_ZOOM_IN);
         map.put("zoomOut", PointerIcon.TYPE_ZOOM_OUT);
         ChannelDelegate.systemCursors = map;
      }

      // Unknown names fall back to the basic icon.
      int iconType = (Integer) ChannelDelegate.systemCursors.getOrDefault(name, basic);
      // The icon is resolved against the host view's own context, so host must be both a ViewHost
      // and a HostView.
      iconHost.setPointerIcon(PointerIcon.getSystemIcon(((HostView) delegate.host).getContext(), iconType));
   }

   /**
    * Dispatches by pixel format: YUV_420_888 is compressed to JPEG, JPEG and JPEG_R bytes are
    * copied, and any other format throws IllegalArgumentException. The finally block closes the
    * ImageProxy on every path, including the exception path, so the caller must not use the image
    * afterward.
    */
   public Object encodeImage(Object input) throws Exception {
      ImageRequest request = (ImageRequest) input;
      EncodedImage data = request.data;
      EncodedImage encoded;
      try {
         int format = data.format;
         if (format == ImageFormat.YUV_420_888) {
            encoded = encodeYuvToJpeg(request);
         } else if (format == ImageFormat.JPEG || format == ImageFormat.JPEG_R) {
            encoded = this.convertToFormat(request, format);
         } else {
            throw new IllegalArgumentException("Unexpected format: " + format);
         }
      } finally {
         ((ImageProxy) data.image).close();
      }

      return encoded;
   }

   @Override
   public void onBufferAvailable(ByteBuffer message, BinaryReply reply) {
      JsonMethodCodec.INSTANCE.getClass();
      JsonMethodCodec.decodeMethodCall(message);
      ((BinaryMessenger) this.target).getClass();
   }

   /**
    * Returns a new TransportFactory on each call, built from the app context with a fixed event
    * backend name and TransportFactory.PRIORITY as its schema version.
    */
   @Override
   public Object get() {
      Context context = (Context) ((AppContext) this.target).context;
      int schemaVersion = TransportFactory.PRIORITY;
      return new TransportFactory(context, "com.google.android.datatransport.events", schemaVersion);
   }

   /**
    * Handles a finished manifest load: reports the event, counts the leading old periods that
    * start before the new manifest's first period, rejects out-of-sync or stale dynamic manifests
    * with delayed retries, then installs the manifest and settles the live clock offset before
    * processing it.
    */
   @Override
   public void onLoadCompleted(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
      ParsingLoadable parsingLoadable = (ParsingLoadable) loadable;
      DashMediaSource source = (DashMediaSource) this.target;
      source.getClass();
      LoadEventInfo loadEventInfo = new LoadEventInfo(loadDurationMs);
      source.loadPolicy.getClass();
      source.eventDispatcher.loadCompleted(loadEventInfo, parsingLoadable.dataType);
      Manifest newManifest = (Manifest) parsingLoadable.result;
      Manifest oldManifest = source.manifest;
      int oldPeriodCount;
      if (oldManifest == null) {
         oldPeriodCount = 0;
      } else {
         oldPeriodCount = oldManifest.periods.size();
      }

      // Old periods that start before the new first period have left the window; e.g. old periods
      // at 0, 10000 and 20000 ms with a new first period at 10000 ms give removedPeriodCount 1.
      long newPeriodStartMs = newManifest.getPeriod(0).startMs;
      int removedPeriodCount;
      for (removedPeriodCount = 0; removedPeriodCount < oldPeriodCount && source.manifest.getPeriod(removedPeriodCount).startMs < newPeriodStartMs; removedPeriodCount++) {
      }

      checkManifest: {
         if (newManifest.isDynamic) {
            // More surviving old periods than the new manifest holds means it lags behind; e.g. 3
            // old periods with 1 removed against only 1 new period is out of sync.
            if (oldPeriodCount - removedPeriodCount > newManifest.periods.size()) {
               Log.w("DashMediaSource", "Loaded out of sync manifest");
            } else {
               long liveEdgeMs = source.liveEdgeMs;
               // A liveEdgeMs equal to the sentinel accepts any manifest; otherwise publishTime,
               // scaled by 1000 to compare with liveEdgeMs, must be newer, and a fresh manifest
               // resets the stale counter and goes straight to installation.
               if (liveEdgeMs == -9223372036854775807L || newManifest.publishTime * 1000L > liveEdgeMs) {
                  source.staleCount = 0;
                  break checkManifest;
               }

               Log.w("DashMediaSource", "Loaded stale dynamic manifest: " + newManifest.publishTime + ", " + source.liveEdgeMs);
            }

            // Retry the manifest load with a growing delay until the policy's retry count is used up
            if (source.staleCount++ < source.loadPolicy.getMinimumRetryCount(parsingLoadable.dataType)) {
               // staleCount has already been incremented, so the first retry waits 0 ms, the
               // second 1000 ms, and from the sixth on the delay stays at the 5000 ms cap.
               long delayMs = Math.min((source.staleCount - 1) * 1000, 5000);
               source.handler.postDelayed(source.refreshRunnable, delayMs);
               return;
            }

            // Once retries run out, the error is stored on the source rather than thrown, and the
            // new manifest is not installed.
            source.loadError = new ManifestError();
            return;
         }
      }

      source.manifest = newManifest;
      // wasDynamic stays true only while every accepted manifest is dynamic.
      source.wasDynamic &= newManifest.isDynamic;
      // offsetMs marks the elapsed-realtime moment the load began, e.g. completion at 50000 ms
      // after a 300 ms load gives 49700.
      source.offsetMs = elapsedRealtimeMs - loadDurationMs;
      source.lastLoadTimeMs = elapsedRealtimeMs;
      // periodIdOffset accumulates the removed period count across successive loads.
      source.periodIdOffset += removedPeriodCount;
      // manifestUri changes only under manifestLock and only while the loaded spec still holds the
      // same uri object, so a uri replaced in the meantime is not overwritten; the manifest's own
      // location wins over the data source uri.
      synchronized (source.manifestLock) {
         if (parsingLoadable.dataSpec.uri == source.manifestUri) {
            Uri location = source.manifest.location;
            source.manifestUri = location == null ? parsingLoadable.dataSource.uri : location;
         }
      }

      Manifest manifest = source.manifest;
      // Only a dynamic manifest with no known live offset needs clock sync; any other manifest is
      // processed at once.
      if (manifest.isDynamic && source.liveOffsetMs == -9223372036854775807L) {
         UtcTiming utcTiming = manifest.utcTiming;
         if (utcTiming != null) {
            String scheme = utcTiming.schemeIdUri;
            // Direct schemes carry the time in the value itself, HTTP ISO and xsdate schemes fetch
            // it from the value as a URI with a matching parser, NTP schemes and a missing timing
            // element fall back to fetchUtc, and any other scheme is reported as an error.
            if (!Util.stringEquals(scheme, "urn:mpeg:dash:utc:direct:2014") && !Util.stringEquals(scheme, "urn:mpeg:dash:utc:direct:2012")) {
               if (!Util.stringEquals(scheme, "urn:mpeg:dash:utc:http-iso:2014") && !Util.stringEquals(scheme, "urn:mpeg:dash:utc:http-iso:2012")) {
                  if (!Util.stringEquals(scheme, "urn:mpeg:dash:utc:http-xsdate:2014") && !Util.stringEquals(scheme, "urn:mpeg:dash:utc:http-xsdate:2012")) {
                     if (!Util.stringEquals(scheme, "urn:mpeg:dash:utc:ntp:2014") && !Util.stringEquals(scheme, "urn:mpeg:dash:utc:ntp:2012")) {
                        source.onError(new IOException("Unsupported UTC timing scheme"));
                     } else {
                        source.fetchUtc();
                     }
                  } else {
                     XsDateParser parser = new XsDateParser();
                     DataSource dataSource = source.dataSource;
                     Uri timingUri = Uri.parse(utcTiming.value);
                     // The xsdate response is parsed by XsDateParser, and a DispatchHandler of
                     // kind 12 on the source receives the finished timing load.
                     ParsingLoadable timingLoadable = new ParsingLoadable(dataSource, timingUri, 5, parser);
                     DispatchHandler callback = new DispatchHandler(source, 12);
                     long startTime = source.loader.startLoading(timingLoadable, callback, 1);
                     long timingLoadId = timingLoadable.durationMs;
                     DataSpec dataSpec = timingLoadable.dataSpec;
                     LoadEventInfo timingEventInfo = new LoadEventInfo(timingLoadId, dataSpec, startTime);
                     source.eventDispatcher.loadStarted(timingEventInfo, timingLoadable.dataType, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L);
                  }
               } else {
                  // Same flow as the xsdate branch, but the response is parsed with IsoParser.
                  IsoParser parser = new IsoParser();
                  DataSource dataSource = source.dataSource;
                  Uri timingUri = Uri.parse(utcTiming.value);
                  ParsingLoadable timingLoadable = new ParsingLoadable(dataSource, timingUri, 5, parser);
                  DispatchHandler callback = new DispatchHandler(source, 12);
                  long startTime = source.loader.startLoading(timingLoadable, callback, 1);
                  long timingLoadId = timingLoadable.durationMs;
                  DataSpec dataSpec = timingLoadable.dataSpec;
                  LoadEventInfo timingEventInfo = new LoadEventInfo(timingLoadId, dataSpec, startTime);
                  source.eventDispatcher.loadStarted(timingEventInfo, timingLoadable.dataType, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L);
               }
            } else {
               try {
                  // The offset is server time minus the local load time, e.g. a parsed 1000500 ms
                  // against lastLoadTimeMs 1000000 gives 500; a value that fails to parse goes to
                  // onError and the manifest is not processed.
                  source.liveOffsetMs = Util.parseXsDateTime(utcTiming.value) - source.lastLoadTimeMs;
                  source.processManifest(true);
               } catch (ParserException e) {
                  source.onError(e);
               }
            }
         } else {
            source.fetchUtc();
         }
      } else {
         source.processManifest(true);
      }
   }

   /**
    * Dereferences the request's configuration, which throws if it is null, and otherwise always
    * returns Outcome.DEFAULT.
    */
   public Outcome getDefaultResult(Request request) {
      request.configuration.getClass();
      return Outcome.DEFAULT;
   }

   /**
    * Each call takes a fresh pull parser from the shared factory, lets the parser detect the
    * stream encoding, and tags the parsed manifest with the uri string; malformed XML is rethrown
    * as a malformed-manifest ParserException.
    */
   @Override
   public Object parseManifest(Uri uri, InputStreamSource input) throws IOException {
      try {
         XmlPullParser parser = ((XmlPullParserFactory) this.target).newPullParser();
         parser.setInput(input, null);
         return (StreamingManifest) new ManifestParser(uri.toString()).parse(parser);
      } catch (XmlPullParserException e) {
         throw ParserException.createForMalformedManifest(null, e);
      }
   }

   /**
    * Reads the holder's state through its static STATE accessor; the UNSET marker means no state
    * was set yet and maps to null.
    */
   public State getState() {
      StateHolder holder = (StateHolder) this.target;
      holder.getClass();
      Symbol unset = Markers.UNSET;
      Object value = StateHolder.STATE.get(holder);
      return (State) (value == unset ? null : value);
   }

   /**
    * Copies the image's first plane into a byte array; when the JPEG metadata quirk is present, it
    * may drop leading bytes so the array starts at a later start-of-image marker. Exif comes from
    * the request record and must be non-null.
    */
   public EncodedImage convertToFormat(ImageRequest request, int format) {
      EncodedImage data = request.data;
      ImageProxy image = (ImageProxy) data.image;
      IncorrectJpegMetadataQuirk quirk = (IncorrectJpegMetadataQuirk) ((QuirkHolder) this.target).quirk;
      int start = 0;
      byte[] bytes;
      if (quirk != null) {
         ByteBuffer buffer = image.getPlanes()[0].getBuffer();
         int capacity = buffer.capacity();
         bytes = new byte[capacity];
         ((Buffer) buffer).rewind();
         // The rewind above makes this read start at byte 0 whatever position earlier reads left
         // the buffer at.
         buffer.get(bytes);
         // Both scans begin at offset 2, just past the leading start-of-image marker.
         int soiPosition = 2;
         int markPosition = 2;
         while (true) {
            // Walk the JPEG segments until the start-of-scan marker (FF DA)
            if (markPosition + 4 <= capacity && bytes[markPosition] == -1) {
               // Reaching start-of-scan means the header chain is intact, so start stays 0 and the
               // copy below keeps the bytes from the beginning up to the buffer's limit.
               if (bytes[markPosition + 1] != -38) {
                  // Segment length is the big-endian 16-bit value after the marker and counts its
                  // own two bytes, so adding 2 for the marker reaches the next one; e.g. length
                  // bytes 00 10 move the position 18 ahead.
                  markPosition += ((bytes[markPosition + 2] & 0xff) << 8 | bytes[markPosition + 3] & 0xff) + 2;
                  continue;
               }
            } else {
               // No readable start-of-scan: look for a later start-of-image marker (FF D8)
               while (true) {
                  int next = soiPosition + 1;
                  if (next >= capacity) {
                     // No later start-of-image marker exists, so start becomes -1 and the outer
                     // break keeps the full capacity-sized copy unchanged.
                     start = -1;
                     break;
                  }

                  if (bytes[soiPosition] == -1 && bytes[next] == -40) {
                     // The first FF D8 pair at or after offset 2 becomes the new start, dropping
                     // every byte before it.
                     start = soiPosition;
                     break;
                  }

                  soiPosition = next;
               }

               if (start == -1) {
                  break;
               }
            }

            // The copy ends at limit rather than capacity, so bytes past the buffer's data are not
            // kept.
            bytes = Arrays.copyOfRange(bytes, start, buffer.limit());
            break;
         }
      } else {
         // Without the quirk the whole buffer capacity is copied as it is.
         ByteBuffer buffer = image.getPlanes()[0].getBuffer();
         bytes = new byte[buffer.capacity()];
         ((Buffer) buffer).rewind();
         buffer.get(bytes);
      }

      ExifInfo exif = data.exif;
      Objects.requireNonNull(exif);
      // Everything but the bytes and the format is carried over from the request's image record.
      return new EncodedImage(bytes, exif, format, data.size, data.cropRect, data.rotationDegrees, data.transform, data.metadata);
   }

   /**
    * Cancellation is passed straight to the source's own handler.
    */
   @Override
   public void onLoadCanceled(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
      ParsingLoadable parsingLoadable = (ParsingLoadable) loadable;
      ((DashMediaSource) this.target).handleCanceled(parsingLoadable, elapsedRealtimeMs, loadDurationMs);
   }

   /**
    * Updates the shared state without locks: reads the current value, chooses the replacement, and
    * repeats until the compare-and-set finds no change by another thread. Done and Idle are always
    * replaced, Pending only by a state of higher priority, Stopped is kept, and any other state
    * type throws.
    */
   public void safeUpdate(State newState) {
      StateHolder holder;
      Object expected;
      Object update;
      do {
         holder = (StateHolder) this.target;
         holder.getClass();
         update = Markers.UNSET;
         expected = StateHolder.STATE.get(holder);
         // UNSET becomes null while choosing the replacement; a null expected value is turned back
         // into UNSET further down for the compare.
         if (expected == update) {
            expected = null;
         }

         State current = (State) expected;
         if (!(current instanceof Done) && !Intrinsics.areEqual(current, Idle.INSTANCE)) {
            if (!(current instanceof Pending)) {
               if (!(current instanceof Stopped)) {
                  throw new NoWhenBranchException();
               }
            } else {
               int priority = current.priority;
               // Ties keep the current state: a Pending of priority 2 gives way to a new state of
               // priority 3, but not to another of priority 2.
               if (newState.priority > priority) {
                  current = newState;
               }
            }
         } else {
            current = newState;
         }

         if (expected == null) {
            expected = update;
         }

         // When the chosen state is null, the holder is set back to UNSET.
         if (current != null) {
            update = current;
         }
      } while (!holder.compareAndSet(expected, update));
   }

   /**
    * Reports a consent form load failure to the result wrapper with the numeric error code as a
    * string, the error's message and no details.
    */
   @Override
   public void onConsentFormLoadFailure(ConsentFormError error) {
      String code = Integer.toString(error.errorCode);
      ((ResultWrapper) this.target).error(code, error.message, null);
   }

   /**
    * Failure path keyed on kind, paired with onSuccess, which handles the same kinds.
    */
   @Override
   public void onFailure(Throwable error) {
      switch (this.kind) {
         // Kind 0 closes its resource on failure; its success does nothing.
         case 0:
            ((ResourceHandle) this.target).close();
            return;
         case 3:
            ((Completer) this.target).completeExceptionally(error);
            return;
         // Kind 18 fails the deferred with the error, while kind 19 turns a cancellation into a
         // null success instead of a failure.
         case 18:
            Completion.fail((Deferred) this.target, error);
            return;
         case 19: {
            boolean cancelled = error instanceof CancelledException;
            Deferred deferred = (Deferred) this.target;
            if (cancelled) {
               Completion.succeed(null, deferred);
            } else {
               Completion.fail(deferred, error);
            }
            return;
         }
         default: {
            // Any other kind holds a Subscription: its pending disposables are disposed and
            // cleared under its lock and its channel is closed; then the subscriptions ahead of it
            // in the set's snapshot are torn down the same way, and it is removed from the set.
            Subscription subscription = (Subscription) this.target;
            synchronized (subscription.lock) {
               List pending = subscription.pending;
               if (pending != null) {
                  for (Disposable disposable : (List<Disposable>) pending) {
                     disposable.dispose();
                  }
                  // Setting pending to null under the lock makes a repeat teardown skip the
                  // disposables.
                  subscription.pending = null;
               }
            }

            subscription.channel.close();
            SubscriptionSet set = subscription.set;
            // Release every subscription registered before this one
            for (Subscription other : (ArrayList<Subscription>) set.snapshot()) {
               // Stopping at this subscription leaves the entries after it in the snapshot
               // untouched; if it is not in the snapshot, every entry is released.
               if (other == subscription) {
                  break;
               }

               synchronized (other.lock) {
                  List pending = other.pending;
                  if (pending != null) {
                     for (Disposable disposable : (List<Disposable>) pending) {
                        disposable.dispose();
                     }
                     other.pending = null;
                  }
               }

               other.channel.close();
            }

            // Removal takes the set's own lock, which is separate from each subscription's lock.
            synchronized (set.lock) {
               ((LinkedHashSet) set.items).remove(subscription);
            }
            return;
         }
      }
   }

   /**
    * Method-channel handler keyed on kind: kind 5 starts the background service, kind 13 serves
    * localized strings, and other kinds serve text-processing actions.
    */
   @Override
   public void onMethodCall(MethodCall call, MethodResult result) {
      switch (this.kind) {
         case 5: {
            // Every method name gets a success reply of 0; only "setBGService" starts the service
            // first.
            if (call.method.equals("setBGService")) {
               ((BackgroundService) this.target).start();
            }

            ((ResultWrapper) result).success(0);
            return;
         }
         case 13: {
            ChannelDelegate host = (ChannelDelegate) this.target;
            // With no handler attached, the call returns without any reply.
            if (host.handler != null) {
               String method = call.method;
               if (!method.equals("Localization.getStringResource")) {
                  ((ResultWrapper) result).notImplemented();
               } else {
                  JSONObject arguments = (JSONObject) call.arguments;
                  try {
                     String key = arguments.getString("key");
                     // locale is optional and passed as null when absent; a missing key makes
                     // getString throw, which is sent back as an "error" reply carrying the JSON
                     // message.
                     String locale = arguments.has("locale") ? arguments.getString("locale") : null;
                     String value = ((LocalizationHandler) host.handler).getStringResource(key, locale);
                     ((ResultWrapper) result).success(value);
                  } catch (JSONException e) {
                     String message = e.getMessage();
                     ((ResultWrapper) result).error("error", message, null);
                  }
               }
            }
            return;
         }
         default: {
            ChannelDelegate host = (ChannelDelegate) this.target;
            if (host.handler != null) {
               String method = call.method;
               Object arguments = call.arguments;
               if (!method.equals("ProcessText.processTextAction")) {
                  if (!method.equals("ProcessText.queryTextActions")) {
                     ((ResultWrapper) result).notImplemented();
                  } else {
                     try {
                        HashMap actions = ((TextProcessor) host.handler).queryTextActions();
                        ((ResultWrapper) result).success(actions);
                     } catch (IllegalStateException e) {
                        String message = e.getMessage();
                        ((ResultWrapper) result).error("error", message, null);
                     }
                  }
               } else {
                  try {
                     // Arguments arrive as a list of action id, text and read-only flag, in that
                     // order; the result is handed on to processText, so this branch sends no
                     // reply of its own on success.
                     ArrayList list = (ArrayList) arguments;
                     String actionId = (String) list.get(0);
                     String text = (String) list.get(1);
                     boolean readOnly = (Boolean) list.get(2);
                     ((TextProcessor) host.handler).processText(actionId, text, readOnly, (ResultWrapper) result);
                  } catch (IllegalStateException e) {
                     String message = e.getMessage();
                     ((ResultWrapper) result).error("error", message, null);
                  }
               }
            }
            return;
         }
      }
   }

   /**
    * Success path keyed on kind: kind 3 completes the completer and turns an exception from
    * complete into an exceptional completion, kind 18 succeeds with null, kind 19 passes the value
    * on as a Payload, and other kinds ignore success.
    */
   @Override
   public void onSuccess(Object value) {
      switch (this.kind) {
         case 0:
            return;
         case 3: {
            Completer completer = (Completer) this.target;
            try {
               completer.complete(value);
            } catch (Throwable e) {
               completer.completeExceptionally(e);
            }
            return;
         }
         case 18:
            Completion.succeed(null, (Deferred) this.target);
            return;
         case 19:
            Completion.succeed((Payload) value, (Deferred) this.target);
            return;
         default:
            return;
      }
   }

   /**
    * Decides whether a failed manifest load is retried: parse errors, missing files, invalid
    * responses, unexpected loader errors and a DataException with code 2008 anywhere in the cause
    * chain give up, while other errors retry after (errorCount - 1) seconds capped at 5 s, e.g. 0
    * ms on the first error and 2000 ms on the third.
    */
   @Override
   public RetryAction onLoadError(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
      ParsingLoadable parsingLoadable = (ParsingLoadable) loadable;
      DashMediaSource source = (DashMediaSource) this.target;
      source.getClass();
      LoadEventInfo loadEventInfo = new LoadEventInfo(loadDurationMs);
      source.loadPolicy.getClass();
      long retryDelayMs;
      computeDelay: {
         if (!(error instanceof ParserException) && !(error instanceof FileNotFoundException) && !(error instanceof InvalidResponseException)
               && !(error instanceof UnexpectedLoaderException)) {
            Throwable cause = error;
            while (true) {
               // The cause chain was walked to its end without a match, so the error is retryable.
               if (cause == null) {
                  retryDelayMs = Math.min((errorCount - 1) * 1000, 5000);
                  break computeDelay;
               }

               if (cause instanceof DataException && ((DataException) cause).errorCode == 2008) {
                  break;
               }

               cause = cause.getCause();
            }
         }

         // The sentinel marks giving up here and becomes DONT_RETRY below.
         retryDelayMs = -9223372036854775807L;
      }

      RetryAction action;
      if (retryDelayMs == -9223372036854775807L) {
         action = ErrorActions.DONT_RETRY;
      } else {
         action = new RetryAction(retryDelayMs, 0, false);
      }

      // The event is reported as canceled exactly when no retry follows.
      boolean wasCanceled = !action.isRetry();
      source.eventDispatcher.loadError(loadEventInfo, parsingLoadable.dataType, error, wasCanceled);
      return action;
   }
}
