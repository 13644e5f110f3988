package callbacks;

import jobs.TaskSource;

/** Runs the source's work, then starts the next queued callback. */
public class DispatchCallbackImpl extends DispatchCallback {
    private final TaskSource source;

    public DispatchCallbackImpl(TaskSource source) {
        this.source = source;
    }

    @Override
    public void run() {
        // Whether the work returns or throws, the next callback is started.
        try {
            source.work.run();
        } finally {
            // Without this the deque would stay stuck on this callback. An exception from the work
            // still propagates afterwards.
            owner.scheduleNext();
        }
    }
}
