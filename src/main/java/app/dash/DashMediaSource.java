package app.dash;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import app.datasource.DataSource;
import app.loader.ParsingLoadable;
import app.loadevents.LoadEventDispatcher;
import app.manifest.Manifest;
import java.io.IOException;

public class DashMediaSource {
    public final LoadEventDispatcher eventDispatcher = new LoadEventDispatcher();
    public final loader.Loader loader = new loader.Loader();
    public final Object manifestLock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public DataSource dataSource = new DataSource();
    public Manifest manifest;
    public Uri manifestUri;
    public Runnable refreshRunnable;
    public IOException loadError;
    public boolean wasDynamic = true;
    public long liveEdgeMs = -9223372036854775807L;
    public long liveOffsetMs = -9223372036854775807L;
    public long offsetMs;
    public long lastLoadTimeMs;
    public int staleCount;
    public int periodIdOffset;

    public void processManifest(boolean scheduleRefresh) {
    }

    public void onError(IOException error) {
    }

    public void handleCanceled(ParsingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
    }

    public void fetchUtc() {
    }
}
