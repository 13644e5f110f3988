package deque;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Serial queue: one active callback at a time on the executor. Use it from one thread only. */
public class TaskDeque {
    public final ArrayDeque<Runnable> pending = new ArrayDeque<>();
    public Runnable active;
    private final Executor executor;

    public TaskDeque(Executor executor) {
        this.executor = executor;
    }

    public void scheduleNext() {
        // poll gives null when the queue is empty, which leaves active null and the queue idle.
        active = pending.poll();
        if (active != null) {
            // The callback must call scheduleNext when it finishes, or the queued tasks never
            // start.
            executor.execute(active);
        }
    }
}
