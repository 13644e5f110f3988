// Stand-in for the ad SDK's video player controller: its player sets position, duration and state; the
// stall/progress notices it would pass on are kept in events.
package com.bytedance.sdk.openadsdk.core.rp.tV;

import android.os.Handler;
import java.util.ArrayList;
import java.util.List;

public class EO {
    public Object engine;
    public Handler handler;
    public long position, duration;
    public boolean playing, done;
    public long lastPosition = Long.MIN_VALUE, totalStallTime, stallDuration, checkInterval = 100;
    public boolean stalled;
    public final List<String> events = new ArrayList<>();

    public long cl() {
        return position;
    }

    public boolean vCE() {
        return playing;
    }

    public long zPa() {
        return duration;
    }

    public boolean MY() {
        return done;
    }
}
