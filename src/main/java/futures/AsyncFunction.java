/*
 * Maps a value to a pending result, so the output can arrive asynchronously.
 */
package futures;

public interface AsyncFunction {
    concurrent.PendingResult apply(Object value);
}
