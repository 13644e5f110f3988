/*
 * Completes a Completer with a value or an error; a CompletableFuture ignores later completions.
 */
package support;

public class Completions {
    public static void complete(Object value, Completer completer) {
        completer.complete(value);
    }

    public static void fail(Completer completer, Throwable error) {
        completer.completeExceptionally(error);
    }
}
