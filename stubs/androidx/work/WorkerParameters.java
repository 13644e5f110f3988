// Stand-in for WorkManager's WorkerParameters: what a worker is created with.
package androidx.work;

import android.os.Bundle;
import java.util.UUID;
import java.util.concurrent.Executor;

public class WorkerParameters {
    public final UUID id;
    /**
     * The input data is a Bundle here, not WorkManager's Data.
     */
    public final Bundle inputData;
    public final Executor backgroundExecutor, taskExecutor;
    public final WorkerFactory workerFactory;

    public WorkerParameters(UUID id, Bundle inputData, Executor backgroundExecutor, Executor taskExecutor, WorkerFactory workerFactory) {
        this.id = id;
        this.inputData = inputData;
        this.backgroundExecutor = backgroundExecutor;
        this.taskExecutor = taskExecutor;
        this.workerFactory = workerFactory;
    }
}
