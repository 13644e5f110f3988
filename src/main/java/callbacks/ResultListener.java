/*
 * Marker interface adding nothing beyond the future callback it extends.
 */
package callbacks;

public interface ResultListener extends futures.FutureCallback {
}
