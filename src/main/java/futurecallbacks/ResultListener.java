/*
 * A future callback under another name; it adds nothing to onSuccess and onFailure.
 */
package futurecallbacks;

public interface ResultListener extends futures.FutureCallback {
}
