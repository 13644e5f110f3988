package encoder;

import concurrent.PendingResult;
import java.util.concurrent.atomic.AtomicBoolean;

// An encoder input buffer; commit submits it, and its future completes when it is done.
public class InputBuffer {
    public final AtomicBoolean closed = new AtomicBoolean();
    public long timestamp;
    public boolean flagged;
    public final PendingResult future = new PendingResult();

    public void commit() {
        // Sets closed before completing the future, so anything woken by the future already sees
        // the buffer closed.
        closed.set(true);
        future.complete(null);
    }
}
