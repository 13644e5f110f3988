/*
 * Forwards tagged info messages straight to Android's logging facility.
 */
package diagnostics;

import android.util.Log;

public class RuntimeLog {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
