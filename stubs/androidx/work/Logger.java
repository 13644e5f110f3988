// Stand-in for WorkManager's Logger: writes to android.util.Log.
package androidx.work;

import android.util.Log;

public abstract class Logger {
    private static final Logger INSTANCE = new Logger() {
    };

    public static Logger get() {
        return INSTANCE;
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Always logs; WorkManager by default skips debug.
     */
    public void debug(String tag, String message, Throwable... throwables) {
        Log.d(tag, message, throwables.length > 0 ? throwables[0] : null);
    }
}
