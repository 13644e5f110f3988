/*
 * Callback receiving either a success value or a failure throwable.
 */
package cameraplugin;

public interface ResultCallback {
    void success(Object value);

    void error(Throwable error);
}
