package app.dash;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import app.datasource.DataSource;
import app.dispatch.MultiDispatcher;
import app.dispatch2.DispatchHandler;
import app.loader.LoadPolicy;
import app.loader.ParsingLoadable;
import app.loadevents.LoadEventDispatcher;
import app.loadevents.LoadEventInfo;
import app.manifest.Manifest;
import app.util.Log;
import common.SharedState;
import java.io.IOException;
import sntp.TimeSync;

/** A live or static DASH source: loads its manifest, keeps the server clock offset and refreshes dynamic manifests. */
public class DashMediaSource {
    public final LoadEventDispatcher eventDispatcher = new LoadEventDispatcher();
    public final loader.Loader loader = new loader.Loader();
    public final LoadPolicy loadPolicy = new LoadPolicy();
    public final Object manifestLock = new Object();
    /**
     * Bound to the main looper, so refreshRunnable and the load it starts run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public DataSource dataSource = new DataSource();
    public Manifest manifest;
    public Uri manifestUri;
    public IOException loadError;
    public boolean wasDynamic = true;
    public long liveEdgeMs = -9223372036854775807L;
    public long liveOffsetMs = -9223372036854775807L;
    public long offsetMs;
    public long lastLoadTimeMs;
    public int staleCount;
    public int periodIdOffset;
    /** Loads the manifest from manifestUri; its completion goes to MultiDispatcher.onLoadCompleted. */
    public Runnable refreshRunnable = () -> {
        Uri uri;
        // Read under manifestLock so that a URI written under the same lock on another thread is
        // seen.
        synchronized (manifestLock) {
            uri = manifestUri;
        }
        // A new loadable is built on each run, so each refresh gets a fresh id from
        // ParsingLoadable's counter.
        ParsingLoadable loadable = new ParsingLoadable(dataSource, uri, 4, new MultiDispatcher(22));
        // LoadPolicy returns 3 for every data type, so this 4 also gets 3 retries.
        long startMs = loader.startLoading(loadable, new MultiDispatcher(this, 10), loadPolicy.getMinimumRetryCount(4));
        // The loadable's durationMs holds its sequence id, and it is reported here as the load id.
        eventDispatcher.loadStarted(new LoadEventInfo(loadable.durationMs, loadable.dataSpec, startMs), 4, -1, null, 0, null,
                -9223372036854775807L, -9223372036854775807L);
    };

    /** Live edge in server epoch ms: the publish time, not past the server's now; a dynamic manifest is refreshed. */
    public void processManifest(boolean scheduleRefresh) {
        // A static manifest leaves the live edge unchanged and schedules no refresh.
        if (manifest.isDynamic) {
            // Example: a publishTime of 100 s with elapsedRealtime plus liveOffsetMs at 95000
            // gives an edge of 95000 ms.
            liveEdgeMs = Math.min(manifest.publishTime * 1000, SystemClock.elapsedRealtime() + liveOffsetMs);
            if (scheduleRefresh) {
                // A minUpdatePeriodMs of 0, which the parser gives when minimumUpdatePeriod is
                // absent, refreshes after 5000 ms.
                handler.postDelayed(refreshRunnable, manifest.minUpdatePeriodMs > 0 ? manifest.minUpdatePeriodMs : 5000);
            }
        }
    }

    public void onError(IOException error) {
        Log.w("DashMediaSource", "Failed to resolve time offset: " + error);
        // Only the latest error is kept; an earlier one is replaced.
        loadError = error;
    }

    public void handleCanceled(ParsingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
        // The one-argument LoadEventInfo has load id -1 and no data spec, so canceled loads carry
        // no id.
        eventDispatcher.loadCanceled(new LoadEventInfo(loadDurationMs), loadable.dataType);
    }

    /** Syncs with the time service; the callback proceeds through the SharedState to processManifest. */
    public void fetchUtc() {
        // The SharedState content is set before loading starts, so the callback can find this
        // source.
        DispatchHandler callback = new DispatchHandler(0);
        ((SharedState) callback.target).content = this;
        loader.startLoading(TimeSync::sync, callback, 1);
    }
}
