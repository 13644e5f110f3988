/*
 * Completes a constraint-tracking worker's future from its delegate's future, or with Retry if
 * constraints went unmet.
 */
package futures;

import androidx.work.ListenableWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import java.util.concurrent.ExecutionException;

/** Listener of a finished future; kind 6: (worker, delegate's future) finishes the constraint worker. */
public class FutureListener implements Runnable {
    private final int kind;
    private final Object target, future;

    public FutureListener(int kind, Object target, Object future, boolean unused) {
        this.kind = kind;
        this.target = target;
        this.future = future;
    }

    @Override
    public void run() {
        if (kind != 6) {
            return;
        }
        ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
        // Holding mLock makes the unmet-constraints check and the setting of mFuture one step
        // against any other code locking mLock.
        synchronized (worker.mLock) {
            if (worker.mAreConstraintsUnmet) {
                worker.mFuture.set(new ListenableWorker.Result.Retry());
                return;
            }
            try {
                worker.mFuture.set(((ResultFuture) future).get());
            } catch (Exception e) {
                // ExecutionException is unwrapped so the worker fails with the delegate's own
                // error; other exceptions pass through unchanged.
                worker.mFuture.setException(e instanceof ExecutionException ? e.getCause() : e);
            }
        }
    }
}
