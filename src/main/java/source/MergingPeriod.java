/*
 * Builds its child periods, all sharing one ChannelHandler made around this period, and counts how
 * many are still unprepared.
 */
package source;

import app.channel.ChannelHandler;
import playback.TrackGroupArray;

// A period merged from child periods; it is prepared once every child is.
public class MergingPeriod {
    public interface Callback {
        void onContinueLoadingRequested(MergingPeriod period);

        void onPrepared(MergingPeriod period);
    }

    public Callback callback;
    public int pendingCount;
    public ChildPeriod[] children;
    public TrackGroupArray trackGroups;

    public MergingPeriod(Callback callback, int childCount) {
        this.callback = callback;
        // One handler for every child, so each child's callbacks reach this same period.
        ChannelHandler handler = new ChannelHandler(this, 0);
        children = new ChildPeriod[childCount];
        for (int i = 0; i < childCount; i++) {
            children[i] = new ChildPeriod(handler);
        }
        // Starts at the number of children, for example 3 for three children, and 0 when there are
        // none.
        pendingCount = childCount;
    }
}
