package executors;

import java.util.concurrent.atomic.AtomicReference;

/** Runs the pending action once, unless it was claimed (cancelled) before. */
public class DelayedRunnable implements Runnable {
    public final AtomicReference<Runnable> pending = new AtomicReference<>();

    @Override
    public void run() {
        // Taking and clearing in one atomic step means two concurrent runs never both get the
        // action.
        Runnable action = pending.getAndSet(null);
        if (action != null) {
            action.run();
        }
    }
}
