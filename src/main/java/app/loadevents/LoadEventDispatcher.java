/*
 * Defines the load lifecycle notifications (started, completed, error and canceled), each
 * described by a LoadEventInfo and a data type.
 */
package app.loadevents;

import java.io.IOException;

public class LoadEventDispatcher {
    public void loadStarted(LoadEventInfo info, int dataType, int trackType, Object trackFormat, int selectionReason, Object selectionData, long mediaStartTimeMs, long mediaEndTimeMs) {
    }

    public void loadCompleted(LoadEventInfo info, int dataType) {
    }

    public void loadError(LoadEventInfo info, int dataType, IOException error, boolean wasCanceled) {
    }

    public void loadCanceled(LoadEventInfo info, int dataType) {
    }
}
