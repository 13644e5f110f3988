/*
 * Holds the parsed manifest fields the DASH source reads: periods, dynamic flag, publish time,
 * update period, location and UTC timing.
 */
package app.manifest;

import android.net.Uri;
import app.timing.UtcTiming;
import java.util.ArrayList;
import java.util.List;

public class Manifest {
    public List<Period> periods = new ArrayList<>();
    public boolean isDynamic;
    /** Seconds since the epoch. */
    public long publishTime;
    public long minUpdatePeriodMs;
    public Uri location;
    public UtcTiming utcTiming;

    public Period getPeriod(int index) {
        // Throws IndexOutOfBoundsException for an index outside the period list.
        return periods.get(index);
    }

    public static class Period {
        public final long startMs;

        public Period(long startMs) {
            this.startMs = startMs;
        }
    }
}
