package sntp;

import android.os.SystemClock;

/** The time service: with no network here, the device's wall clock is the time source. */
public class TimeSync {
    public static final Object LOCK = new Object();
    public static boolean initialized;
    /** Server epoch ms minus elapsedRealtime. */
    public static long offsetMs;

    public static void sync() {
        synchronized (LOCK) {
            offsetMs = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            initialized = true;
        }
    }
}
