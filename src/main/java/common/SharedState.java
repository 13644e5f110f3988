package common;

import app.dash.DashMediaSource;
import sntp.TimeSync;

public class SharedState {
    public final int kind;
    /**
     * Volatile so that content set on another thread is seen by proceed.
     */
    public volatile Object content;

    public SharedState(int kind, boolean shared) {
        this.kind = kind;
    }

    /** After a time sync: gives the source (content) the offset and processes its manifest. */
    public void proceed() {
        DashMediaSource source = (DashMediaSource) content;
        // Reads the offset under the same lock that TimeSync uses.
        synchronized (TimeSync.LOCK) {
            source.liveOffsetMs = TimeSync.offsetMs;
        }
        // The offset is assigned first, so processing the manifest sees the new value.
        source.processManifest(true);
    }
}
