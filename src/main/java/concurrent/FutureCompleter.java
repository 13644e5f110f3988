package concurrent;


/** A future completed from outside: by a value or by an exception. */
public class FutureCompleter extends PendingResult {
    /**
     * Returns false when the future is already complete, and the first value stays.
     */
    public boolean set(Object value) {
        return complete(value);
    }

    public boolean setException(Throwable error) {
        return completeExceptionally(error);
    }
}
