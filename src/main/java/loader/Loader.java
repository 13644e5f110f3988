/*
 * startLoading captures the calling thread's Looper in a Handler, and load runs each attempt on a
 * new thread, posting the outcome back through that Handler. On failure the callback returns an
 * action, and a retry calls load again with the error count one higher.
 */
package loader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.io.IOException;

/**
 * Runs each load on a thread of its own and reports to the callback on the Looper of the thread that started it;
 * a retry is started after its delay.
 */
public class Loader {
    public static final retry.LoadErrorAction DONT_RETRY = app.loader.ErrorActions.DONT_RETRY;

    public long startLoading(Loadable loadable, LoaderCallback callback, int minRetryCount) {
        // Returns the time before the first attempt starts, on the same elapsed-realtime clock the
        // callbacks receive.
        long startMs = SystemClock.elapsedRealtime();
        // Looper.myLooper must give a Looper here, so startLoading has to be called on a thread
        // that has one.
        load(loadable, callback, new Handler(Looper.myLooper()), 1);
        return startMs;
    }

    private void load(Loadable loadable, LoaderCallback callback, Handler handler, int errorCount) {
        new Thread(() -> {
            // Each attempt records its own start, so loadDurationMs covers only that attempt, not
            // earlier ones.
            long startMs = SystemClock.elapsedRealtime();
            try {
                loadable.load();
            } catch (IOException | RuntimeException e) {
                // RuntimeExceptions are wrapped so the callback receives an IOException in every
                // failure case.
                IOException error = e instanceof IOException ? (IOException) e : new app.loader.UnexpectedLoaderException(e);
                handler.post(() -> {
                    // Time is read on the handler's thread, so the duration includes the wait in
                    // its message queue.
                    long nowMs = SystemClock.elapsedRealtime();
                    retry.LoadErrorAction action = callback.onLoadError(loadable, nowMs, nowMs - startMs, error, errorCount);
                    if (action.isRetry()) {
                        // errorCount is 1 for the first failure; e.g. after two failures the third
                        // attempt reports errorCount 3 if it also fails.
                        handler.postDelayed(() -> load(loadable, callback, handler, errorCount + 1), action.retryDelayMs);
                    }
                });
                // Returning here skips the completion post, so a failed attempt reports only
                // through onLoadError.
                return;
            }
            handler.post(() -> {
                long nowMs = SystemClock.elapsedRealtime();
                callback.onLoadCompleted(loadable, nowMs, nowMs - startMs);
            });
        }, "Loader").start();
    }
}
