package concurrent;

import java.util.concurrent.CompletableFuture;

/** A future completed from outside: by a value or by an exception. */
public class FutureCompleter extends CompletableFuture<Object> {
    public boolean set(Object value) {
        return complete(value);
    }

    public boolean setException(Throwable error) {
        return completeExceptionally(error);
    }
}
