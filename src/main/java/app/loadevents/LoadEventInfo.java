/*
 * Describes one load for event reporting by an id, its DataSpec, a start time and a duration,
 * built through two public constructors.
 */
package app.loadevents;

import app.datasource.DataSpec;

public class LoadEventInfo {
    public static final long ID_UNSET = -1;

    public final long loadId;
    public final DataSpec dataSpec;
    public final long startMs;
    public final long loadDurationMs;

    public LoadEventInfo(long loadDurationMs) {
        // The duration-only form leaves loadId at ID_UNSET, dataSpec null and startMs 0.
        this(ID_UNSET, null, 0, loadDurationMs);
    }

    public LoadEventInfo(long loadId, DataSpec dataSpec, long startMs) {
        // The start form records no duration and sets loadDurationMs to 0.
        this(loadId, dataSpec, startMs, 0);
    }

    private LoadEventInfo(long loadId, DataSpec dataSpec, long startMs, long loadDurationMs) {
        this.loadId = loadId;
        this.dataSpec = dataSpec;
        this.startMs = startMs;
        this.loadDurationMs = loadDurationMs;
    }
}
