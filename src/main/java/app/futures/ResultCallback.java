/*
 * Narrows futures.FutureCallback under this package's name and declares nothing new.
 */
package app.futures;

public interface ResultCallback extends futures.FutureCallback {
}
