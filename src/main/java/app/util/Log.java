/*
 * Forwards tagged warning messages straight to Android's logging facility.
 */
package app.util;

public class Log {
    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}
