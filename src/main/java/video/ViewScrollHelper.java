/*
 * Static accessors that read and write the stall, position, interval and handler fields of a given
 * object, plus three methods that append text records to its events list. Stall time is held in
 * two fields, a running total and a current duration, which callers update separately. No argument
 * is checked, so a null object throws.
 */
package video;

import android.os.Handler;
import com.bytedance.sdk.openadsdk.core.rp.tV.EO;

/** Stall and progress bookkeeping of a player controller. */
public class ViewScrollHelper {
    public static Object getEngine(EO eo) {
        return eo.engine;
    }

    public static long getLastPosition(EO eo) {
        return eo.lastPosition;
    }

    public static void setLastPosition(EO eo, long position) {
        eo.lastPosition = position;
    }

    public static boolean isStalled(EO eo) {
        return eo.stalled;
    }

    public static void setStalled(EO eo, boolean stalled) {
        eo.stalled = stalled;
    }

    public static long getTotalStallTime(EO eo) {
        return eo.totalStallTime;
    }

    public static void setTotalStallTime(EO eo, long time) {
        eo.totalStallTime = time;
    }

    public static long getStallDuration(EO eo) {
        return eo.stallDuration;
    }

    public static void setStallDuration(EO eo, long duration) {
        eo.stallDuration = duration;
    }

    public static long getCheckInterval(EO eo) {
        return eo.checkInterval;
    }

    public static Handler getHandler(EO eo) {
        return eo.handler;
    }

    public static void notifyInfo(EO eo, int what, int extra) {
        // What 1 and extra 2 give the record info 1 2.
        eo.events.add("info " + what + " " + extra);
    }

    public static void recordStall(EO eo) {
        // Reads the total when called, so set it with setTotalStallTime first to log the new
        // value.
        eo.events.add("stall total " + eo.totalStallTime);
    }

    public static void notifyProgress(EO eo, long position, long duration) {
        // Position 5000 and duration 60000 give the record progress 5000/60000.
        eo.events.add("progress " + position + "/" + duration);
    }
}
