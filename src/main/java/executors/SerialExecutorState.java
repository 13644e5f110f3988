package executors;

import dispatch.DispatchTask;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs submitted work one at a time, in order, on the given executor. state 4 = draining, 1 = idle. */
public class SerialExecutorState implements Executor {
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    public int state = 1;
    public long runCount;
    private final Executor executor;

    public SerialExecutorState(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable r) {
        synchronized (queue) {
            queue.add(r);
            // While draining (state 4), the active drain will take this item, so no second
            // dispatch is posted.
            if (state == 4) {
                return;
            }
        }
        executor.execute(new DispatchTask(this, 6));
    }
}
