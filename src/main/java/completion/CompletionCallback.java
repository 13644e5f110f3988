/*
 * Marker interface adding nothing beyond the future callback it extends.
 */
package completion;

public interface CompletionCallback extends futures.FutureCallback {
}
