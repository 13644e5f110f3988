/*
 * Static helpers over PendingResult: an already-completed future, a mirror that copies another
 * future's outcome, and addCallback, which turns a finished future into onSuccess or onFailure.
 * nonCancelling is built on addCallback.
 */
package futures;

import concurrent.PendingResult;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Futures {
    public static PendingResult immediateFuture(Object value) {
        PendingResult future = new PendingResult();
        future.complete(value);
        return future;
    }

    // Mirrors the future's outcome; cancelling the mirror leaves the original alone.
    public static PendingResult nonCancelling(PendingResult future) {
        PendingResult mirror = new PendingResult();
        addCallback(future, new FutureCallback() {
            public void onSuccess(Object value) {
                mirror.complete(value);
            }

            public void onFailure(Throwable error) {
                // A cancelled original cancels the mirror rather than failing it, so the mirror
                // reports cancellation too.
                if (error instanceof CancellationException) {
                    mirror.cancel(false);
                } else {
                    mirror.completeExceptionally(error);
                }
            }
        }, Runnable::run);
        return mirror;
    }

    public static void addCallback(PendingResult future, FutureCallback callback, Executor executor) {
        future.addListener(() -> {
            Object value;
            try {
                value = future.get();
            } catch (ExecutionException e) {
                // The cause is unwrapped so callbacks see the original error, not the
                // ExecutionException wrapper; cancellation and interruption are passed on as they
                // are.
                callback.onFailure(e.getCause());
                return;
            } catch (CancellationException | InterruptedException e) {
                callback.onFailure(e);
                return;
            }
            callback.onSuccess(value);
        }, executor);
    }
}
