// Stand-in for WorkManager's ListenableWorker: background work started by startWork(), set up by WorkerParameters.
package androidx.work;

import android.content.Context;
import android.os.Bundle;
import futures.ResultFuture;
import java.util.UUID;
import java.util.concurrent.Executor;

public abstract class ListenableWorker {
    private final Context appContext;
    private final WorkerParameters params;

    public ListenableWorker(Context appContext, WorkerParameters params) {
        this.appContext = appContext;
        this.params = params;
    }

    public Context getApplicationContext() {
        return appContext;
    }

    public UUID getId() {
        return params.id;
    }

    public Bundle getInputData() {
        return params.inputData;
    }

    public WorkerFactory getWorkerFactory() {
        return params.workerFactory;
    }

    public Executor getTaskExecutor() {
        return params.taskExecutor;
    }

    public Executor getBackgroundExecutor() {
        return params.backgroundExecutor;
    }

    public abstract ResultFuture startWork();

    /**
     * WorkManager's Result also has Success and factories such as success(); this stub has only
     * Failure and Retry.
     */
    public abstract static class Result {
        public static class Failure extends Result {
        }

        public static class Retry extends Result {
        }
    }
}
