/*
 * Receives a future's outcome: onSuccess with its value, or onFailure with the error.
 */
package futures;

public interface FutureCallback {
    void onSuccess(Object result);

    void onFailure(Throwable t);
}
