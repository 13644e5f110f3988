/*
 * Logs a warning with its tag, message and throwable through Android's Log.w.
 */
package logging;

import android.util.Log;

public class Logger {
    public static void warn(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
