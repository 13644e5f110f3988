/*
 * Receives an activity result as an untyped object through one callback.
 */
package activityresult;

public interface ResultHandler {
    void onActivityResult(Object result);
}
