package jobs;

import deque.TaskDeque;

/** Work submitted to a TaskDeque, which runs it after the work queued before it. */
public class TaskSource {
    public final Object queue;
    public final Runnable work;

    public TaskSource(TaskDeque queue, Runnable work) {
        // Kept as Object, though only a TaskDeque is accepted here.
        this.queue = queue;
        this.work = work;
    }
}
