/*
 * Stores a child's track groups once prepared and forwards its preparation and loading requests to
 * a handler shared with its siblings.
 */
package source;

import app.channel.ChannelHandler;
import playback.TrackGroupArray;

// One child of a MergingPeriod; it reports to the merging period's handler.
public class ChildPeriod implements playback.Sequenceable {
    public final ChannelHandler handler;
    public TrackGroupArray trackGroups;

    public ChildPeriod(ChannelHandler handler) {
        this.handler = handler;
    }

    public void prepared(TrackGroupArray groups) {
        trackGroups = groups;
        // The groups are set before the handler is told, so they are in place when it runs.
        handler.onChildPrepared();
    }

    public void continueLoading() {
        handler.onTrackStateChanged(this);
    }

    public void ensureReady() {
        // Null groups means prepared has not been called yet.
        if (trackGroups == null) {
            throw new IllegalStateException("Child period is not prepared.");
        }
    }
}
