package loader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.io.IOException;

/** Runs a loadable on the calling thread and reports to the callback; a retry is posted after its delay. */
public class Loader {
    public static final retry.LoadErrorAction DONT_RETRY = app.loader.ErrorActions.DONT_RETRY;

    public long startLoading(Loadable loadable, LoaderCallback callback, int minRetryCount) {
        long startMs = SystemClock.elapsedRealtime();
        load(loadable, callback, 1);
        return startMs;
    }

    private void load(Loadable loadable, LoaderCallback callback, int errorCount) {
        long startMs = SystemClock.elapsedRealtime();
        try {
            loadable.load();
        } catch (IOException | RuntimeException e) {
            long nowMs = SystemClock.elapsedRealtime();
            retry.LoadErrorAction action = callback.onLoadError(loadable, nowMs, nowMs - startMs,
                    e instanceof IOException ? (IOException) e : new app.loader.UnexpectedLoaderException(e), errorCount);
            if (action.isRetry()) {
                new Handler(Looper.myLooper()).postDelayed(() -> load(loadable, callback, errorCount + 1), action.retryDelayMs);
            }
            return;
        }
        long nowMs = SystemClock.elapsedRealtime();
        callback.onLoadCompleted(loadable, nowMs, nowMs - startMs);
    }
}
