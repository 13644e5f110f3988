/*
 * Writes a warning, its tag and throwable to Android's log via Log.w.
 */
package logging;

import android.util.Log;

public class Logs {
    public static void warn(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }
}
