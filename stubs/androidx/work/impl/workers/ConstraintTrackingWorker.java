// Stand-in for WorkManager's ConstraintTrackingWorker: runs the worker named in its input data while its constraints hold.
package androidx.work.impl.workers;

import android.content.Context;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import constraints.ConstraintsTracker;
import dispatch.DispatchTask;
import futures.ResultFuture;
import futures.SettableFuture;
import java.util.List;

public class ConstraintTrackingWorker extends ListenableWorker implements ConstraintsTracker.Callback {
    public static String TAG = "ConstraintTrkngWrkr";
    public final WorkerParameters mWorkerParameters;
    public volatile ListenableWorker mDelegate;
    public final SettableFuture mFuture = new SettableFuture();
    public final Object mLock = new Object();
    public volatile boolean mAreConstraintsUnmet;

    public ConstraintTrackingWorker(Context context, WorkerParameters params) {
        super(context, params);
        mWorkerParameters = params;
    }

    @Override
    public ResultFuture startWork() {
        getBackgroundExecutor().execute(new DispatchTask(this, 14));
        return mFuture;
    }

    @Override
    public void onAllConstraintsNotMet(List<String> workSpecIds) {
        synchronized (mLock) {
            mAreConstraintsUnmet = true;
        }
    }
}
