/*
 * Static helpers that complete a Deferred either with a value or with an error.
 */
package app.deferred;

public final class Completion {
    public static void succeed(Object value, Deferred deferred) {
        deferred.complete(value);
    }

    public static void fail(Deferred deferred, Throwable error) {
        deferred.completeExceptionally(error);
    }
}
