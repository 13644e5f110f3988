package tasks;

import app.dispatch2.DispatchHandler;
import com.anythink.core.common.n.b.a.e_2;
import dispatch.DispatchTask;
import java.util.ArrayDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

/** Runs queued entries in order on one worker of the backend pool at a time. */
public class RunQueue {
    public static Logger logger = Logger.getLogger(RunQueue.class.getName());
    public final DispatchHandler backend = new DispatchHandler(new e_2());
    private final ArrayDeque<RunEntry> entries = new ArrayDeque<>();
    private boolean draining;

    public synchronized void schedule(RunEntry entry) {
        entries.add(entry);
        // Only one drain task runs at a time; later entries join the deque that it empties.
        if (!draining) {
            draining = true;
            ((ThreadPoolExecutor) backend.target).execute(new DispatchTask(this, 25));
        }
    }

    /** Called with this monitor held; null (nothing queued) ends the worker. */
    public RunEntry nextEntry() {
        RunEntry entry = entries.poll();
        // Clearing draining when the deque is empty lets the next schedule start a new worker.
        draining = entry != null;
        return entry;
    }

    public static void runEntry(RunQueue queue, RunEntry entry) {
        entry.action.run();
    }
}
