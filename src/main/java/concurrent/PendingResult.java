package concurrent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

// A future whose listeners run on a given executor once it is done.
public class PendingResult extends CompletableFuture<Object> {
    public void addListener(Runnable listener, Executor executor) {
        // The listener runs on the executor after normal and exceptional completion alike. It runs
        // right away if the future is already done.
        whenCompleteAsync((value, error) -> listener.run(), executor);
    }
}
