/*
 * Static helpers that forward a value or an error straight to the given result callback.
 */
package cameraplugin;

public class ResultCompat {
    public static void success(Object value, ResultCallback callback) {
        callback.success(value);
    }

    public static void failure(ResultCallback callback, Throwable error) {
        callback.error(error);
    }
}
